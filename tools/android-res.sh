#!/usr/bin/env bash
# android-res.sh BASEDIR -- run by exec-maven-plugin in generate-sources, after
# maven-dependency-plugin copied every AAR to target/aar/main/ (compile scope)
# and target/aar/test/ (test-only, e.g. androidx.test:monitor).
#  1. unzips each X.aar into X/ beside it
#  2. puts classes.jar + libs/*.jar of main AARs into target/classes, of test AARs into target/test-classes
#  3. aapt: app res + every AAR's res -> R.java for the app package and for each AAR package
#     (target/generated-sources/aapt) and a binary resources apk (target/aapt/resources.ap_)
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
B="$(cd "${1:?usage: android-res.sh BASEDIR}" && pwd)"
T="$B/target"
MANIFEST="$B/src/main/AndroidManifest.xml"
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: needs Debian's aapt and android-framework-res:" >&2
  echo "  apt-get update && apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }
APP_PKG=$(pkg_of "$MANIFEST")
GEN="$T/generated-sources/aapt"
rm -rf "$GEN" "$T/aapt"
mkdir -p "$GEN" "$T/aapt" "$T/classes" "$T/test-classes/com/android/tools"

explode() { # explode AAR_FILE CLASSES_DIR
  local aar=$1 dir=${1%.aar} dest=$2 j
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$dest" && jar xf "$j"); fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}

shopt -s nullglob
res_args=()
pkgs=()
main_aars=("$T"/aar/main/*.aar)
test_aars=("$T"/aar/test/*.aar)
for aar in "${main_aars[@]}"; do
  explode "$aar" "$T/classes"
  dir=${aar%.aar}
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  p=$(pkg_of "$dir/AndroidManifest.xml")
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then pkgs+=("$p"); fi
done
for aar in "${test_aars[@]}"; do
  explode "$aar" "$T/test-classes"
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# With several -S, aapt lets the first one win: the app's res comes first.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$B/src/main/res" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$T/aapt/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res.sh: ${#main_aars[@]} main AARs, ${#test_aars[@]} test AARs; R for $APP_PKG and ${#pkgs[@]} AAR packages"
