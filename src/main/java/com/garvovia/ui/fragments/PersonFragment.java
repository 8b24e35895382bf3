/*
 * Shows a shop user's profile page with a name and status header, counters for coupons, points and
 * cards, badges on order-state icons, and entries that open shop web pages, native screens or the
 * app store listing. On each resume it reads the token held by AppUser. A usable token fills the
 * header and asks the PPersonFragment presenter for profile data; otherwise the header invites the
 * user to log in. setInfo writes fetched data into the counters and badges and keeps it in
 * dataBean, which the one-argument JumpActivity forwards to the next screen. A bus event with id
 * set_person_info, carrying a LoginResult, rewrites the header. ButterKnife binds the views in
 * onCreateView and releases them in onDestroyView, so the view fields are usable only between
 * those two calls.
 */
package com.garvovia.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.droidlover.xdroidmvp.event.BusProvider;
import cn.droidlover.xdroidmvp.event.IEvent;
import cn.droidlover.xdroidmvp.mvp.XFragment;
import cn.droidlover.xdroidmvp.net.NetError;
import cn.droidlover.xdroidmvp.router.Router;

import com.afollestad.materialdialogs.MaterialDialog;
import com.garvovia.R;
import com.garvovia.kit.AppTools;
import com.garvovia.kit.AppUser;
import com.garvovia.model.servicesmodels.GetPersonalResult;
import com.garvovia.model.servicesmodels.LoginResult;
import com.garvovia.present.PPersonFragment;
import com.garvovia.ui.activitys.AccountActivity;
import com.garvovia.ui.activitys.AgenWebViewActivity;
import com.garvovia.ui.activitys.LoginActivity;
import com.garvovia.ui.activitys.PrivacyActivity;
import com.garvovia.ui.activitys.userActivity;

import javax.annotation.Nullable;

import q.rorbin.badgeview.QBadgeView;

import rx.functions.Action1;

/**
 * getLayoutId, newP, initData and bindEvent override hooks of XFragment. getP() hands back the
 * presenter, which the generic argument types as PPersonFragment.
 */
public class PersonFragment extends XFragment<PPersonFragment> {


    @BindView(R.id.fmperson_head_iv)
    ImageView fmpersonHeadIv;
    @BindView(R.id.fmperson_name_rl)
    RelativeLayout fmpersonNameRl;
    @BindView(R.id.person_redpack_rl)
    LinearLayout personRedpackRl;
    @BindView(R.id.person_points_rl)
    LinearLayout personPointsRl;
    @BindView(R.id.person_card_rl)
    LinearLayout personCardRl;
    @BindView(R.id.person_ticket_tv)
    TextView personTicketTv;
    @BindView(R.id.person_all_order_tv)
    TextView personAllOrderTv;
    @BindView(R.id.person_receive_iv)
    ImageView personReceiveIv;
    @BindView(R.id.person_return_iv)
    ImageView personReturnIv;
    @BindView(R.id.person_comment_iv)
    ImageView personCommentIv;
    @BindView(R.id.person_address_ll)
    LinearLayout personAddressLl;
    @BindView(R.id.person_collect_ll)
    LinearLayout personCollectLl;
    @BindView(R.id.person_record_ll)
    LinearLayout personRecordLl;
    @BindView(R.id.person_ticket_ll)
    LinearLayout personTicketLl;
    @BindView(R.id.person_payment_ll)
    LinearLayout personPaymentLl;
    @BindView(R.id.person_receive_ll)
    LinearLayout personReceiveLl;
    @BindView(R.id.person_return_ll)
    LinearLayout personReturnLl;
    @BindView(R.id.person_comment_ll)
    LinearLayout personCommentLl;

    @BindView(R.id.person_account_ll)
    LinearLayout personAccountLl;
    @BindView(R.id.person_about_ll)
    LinearLayout personAboutLl;
    @BindView(R.id.person_mark_ll)
    LinearLayout personMarkLl;
    @BindView(R.id.fmperson_status_tv)
    TextView fmpersonStatusTv;
    @BindView(R.id.person_redpack_tv)
    TextView personRedpackTv;
    @BindView(R.id.person_points_tv)
    TextView personPointsTv;
    @BindView(R.id.fmperson_name_tv)
    TextView fmpersonNameTv;
    @BindView(R.id.person_payment_iv)
    ImageView personPaymentIv;
    @BindView(R.id.person_recommend_ll)
    LinearLayout personRecommendLl;
    @BindView(R.id.protocol)
    LinearLayout protocol;
    /**
     * The field is named protocol2 but is bound to the id protoco2 as spelled in the layout, and
     * onViewClicked matches on that same id.
     */
    @BindView(R.id.protoco2)
    LinearLayout protocol2;

    /**
     * Set in onCreateView and used in onDestroyView to clear the bindings. It is null before the
     * first onCreateView.
     */
    Unbinder unbinder;
    /**
     * Starts as an empty DataBean, so a jump made before any setInfo call still sends a non-null
     * object. setInfo replaces it, and passing null there stores null.
     */
    GetPersonalResult.DataBean dataBean=new GetPersonalResult.DataBean();

    @Override
    public void initData(Bundle savedInstanceState) {
        // This lets the base class deliver bus events. bindEvent sets up the subscription that
        // handles them.
        this.useEventBus(true);
        initView();

    }

    private void initView() {
    }

    /**
     * Names the layout resource for the base class. onCreateView binds into whatever view
     * super.onCreateView returns.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_person;
    }

    /**
     * Creates the presenter that getP() returns, used in onResume to request profile data.
     */
    @Override
    public PPersonFragment newP() {
        return new PPersonFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up button closes the host activity, since context is the Activity here.
        // Other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            context.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A token counts as logged in only if it is non-empty and longer than five characters. The
        // isEmpty test comes first, so length() is reached only for a non-empty token. Example:
        // "abcdef" (6) takes this branch; "abcde" (5) shows the login prompt.
        if(!AppTools.isEmpty(AppUser.getInstance().getToken())&&AppUser.getInstance().getToken().length()>5){
            // The merchant id stands in as the display name. setInfo does not change this text,
            // but a set_person_info event replaces it with the account.
            fmpersonNameTv.setText(AppUser.getInstance().getMerchId());
            fmpersonStatusTv.setText("注册会员");
            getP().personal(AppUser.getInstance().getToken());//拉取个人信息

        }else {
            // The logged-out header. Its name row is the entry that opens LoginActivity in
            // onViewClicked.
            fmpersonNameTv.setText("点击登录");
            fmpersonStatusTv.setText("注册就送100元新人红包");
        }
    }

    /**
     * Only events whose id equals set_person_info are acted on; all others pass through unused. An
     * event with a null id would throw at equals.
     */
    @Override
    public void bindEvent() {
        // Bound to the view, so the subscription ends when onDestroyView unbinds the views.
        BusProvider.getBus().toObservable(IEvent.class)
                .compose(this.<IEvent>bindToLifecycle())
                .subscribe(new Action1<IEvent>() {
            @Override
            public void call(IEvent iEvent) {
                if(iEvent .getId().equals("set_person_info")){
                    // The payload is cast without a check, so such an event carrying anything
                    // other than a LoginResult throws ClassCastException here.
                    LoginResult loginResult=(LoginResult)iEvent.getObject();
                    // The subscription lives only while the views are bound. Should one be null,
                    // a toast shows instead of writing to a missing view.
                    if(fmpersonNameTv==null||fmpersonStatusTv==null){
                        showToast("fmpersonNameTv is null");
                    }else {
                        // Shows the account from the login result. getData() must be non-null or
                        // this line throws.
                        fmpersonNameTv.setText(loginResult.getData().getAccount());
                        fmpersonStatusTv.setText("注册会员");
                    }
                }
            }
        });
    }

    /**
     * Activity页面跳转
     *
     * @param activity 目标class
     */
    public void JumpActivity(Class<?> activity) {
        // Only this overload attaches the current dataBean, as a Serializable extra under the key
        // dataBean. Here that is AccountActivity.
        Router.newIntent(context)
                .putSerializable("dataBean",dataBean)
                .to(activity)
                .launch();
    }
    /**
     * Activity页面跳转
     *
     * @param activity 目标class
     * @param finish 跳转后是否关闭当前页面
     */
    public void JumpActivity(Class<?> activity, boolean finish) {
        // No extra is attached. Every call in this class passes finish=false, so the host stays on
        // the back stack.
        Router.newIntent(context)
                .to(activity)
                .launch();
        // With finish=true, Router.pop is applied to the host context after the launch.
        if(finish){
            Router.pop(context);
        }
    }

    /**
     * toast提示
     */
    public void showToast(String msg) {
        getvDelegate().toastShort(msg);
    }

    /**
     * 错误提示dialog
     */
    public void showErrorDialog(String msg) {
        getvDelegate().showErrorDialog(msg);
    }

    /**
     * 带回调的提示dialog
     */
    public void showNoticeDialog(String msg, MaterialDialog.SingleButtonCallback callback) {
        getvDelegate().showNoticeDialog(msg,callback);
    }

    /**
     * 网络错误提示
     */
    public void showError(NetError error) {
        getvDelegate().showError(error);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // super.onCreateView runs first so that the root view exists before ButterKnife looks up
        // the ids inside it.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // unbind clears the bound view fields. The bus handler has stopped by now, since its
        // subscription is bound to the view.
        unbinder.unbind();
    }


    /**
     * Every listed id routes to onViewClicked. An id with no case in the switch, such as
     * fmperson_head_iv, is accepted and does nothing.
     */
    @OnClick({R.id.fmperson_head_iv, R.id.fmperson_name_rl, R.id.person_redpack_rl, R.id.person_points_rl, R.id.person_card_rl
            ,R.id.person_address_ll, R.id.person_collect_ll, R.id.person_record_ll, R.id.person_ticket_ll
            ,R.id.person_payment_ll, R.id.person_receive_ll, R.id.person_return_ll, R.id.person_comment_ll
            ,R.id.person_account_ll,R.id.person_about_ll, R.id.person_mark_ll, R.id.person_all_order_tv
            ,R.id.person_recommend_ll,R.id.protoco2,R.id.protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The name row opens login only when the token is empty. With any token it does
            // nothing.
            case R.id.fmperson_name_rl:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                }
                break;
            // Most cases share one shape: with an empty token they open LoginActivity and break
            // before the web page launches. These click checks test only emptiness, so a
            // 3-character token passes here although onResume shows the login prompt for it.
            case R.id.person_redpack_rl:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                // Each web entry appends the raw token as the query parameter token on a fixed
                // shop URL and opens it in AgenWebViewActivity with an empty second argument.
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/discount/coupons?token="+AppUser.getInstance().getToken(),"");

                break;
            case R.id.person_points_rl:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/integral?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_card_rl:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/discount/cards?token="+AppUser.getInstance().getToken(),"");
                break;
            // All-orders, payment, receive, return and comment lead to different order pages under
            // personal/orders.
            case R.id.person_all_order_tv:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/orders?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_address_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/address?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_collect_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/collection?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_record_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/info?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_ticket_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/coupon-list?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_payment_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/orders/payment?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_receive_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/orders/harvested?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_return_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/orders/refund?token="+AppUser.getInstance().getToken(),"");
                break;
            case R.id.person_comment_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                // The split string joins into one URL, personal/orders/evaluated?token=..., which
                // has the same shape as the other entries.
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/orders/evaluated?"+
                                "token="+AppUser.getInstance().getToken(),"");
                break;
            // The account entry is the only native screen that receives dataBean, through the
            // one-argument JumpActivity.
            case R.id.person_account_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                JumpActivity(AccountActivity.class);
                break;
            case R.id.person_about_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://m.shop.example/personal/about?"+
                                "token="+AppUser.getInstance().getToken(),"");
                break;
            // Rating the app needs no login. NEW_TASK lets the store app open in its own task. A
            // device with no store app gets a toast.
            case R.id.person_mark_ll:
                //应用市场链接地址
                Uri uri = Uri.parse("market://details?id=com.garvovia");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToast("未找到应用市场");
                }
                break;
            // The recommend page lives on the www host, not the m host that the other web entries
            // use.
            case R.id.person_recommend_ll:
                if(AppTools.isEmpty(AppUser.getInstance().getToken())){
                    JumpActivity(LoginActivity.class,false);
                    break;
                }
                AgenWebViewActivity.launch(context,
                        "https://www.shop.example/zhuanti/memberzt/wap?token="+AppUser.getInstance().getToken(),"");
                break;
            // The user agreement and privacy screens open without any token check, so a logged-out
            // user can read them.
            case R.id.protocol:
                JumpActivity(userActivity.class,false);
                break;
            case R.id.protoco2:
                JumpActivity(PrivacyActivity.class,false);
                break;
        }
    }

    /**
     * dataBean is replaced and the loading indicator dismissed before the null check, so a null
     * result still ends the loading state and leaves the counters unchanged.
     */
    public void setInfo(GetPersonalResult.DataBean data){
        this.dataBean=data;
        getvDelegate().dismissLoading();

        if(data!=null){
            // The phone is stored only when the mobile field is non-empty, so an empty value does
            // not overwrite a phone that AppUser already holds.
            if(!AppTools.isEmpty(data.getMobile())){
                AppUser.getInstance().setPhone(data.getMobile());
            }
            // Prefixing "" turns each count into its text form. For example, a coupon_number of 3
            // shows as "3".
            personRedpackTv.setText(""+data.getCoupon_number());
            personPointsTv.setText(""+data.getMember_score());
            personTicketTv.setText(""+data.getCard_number());
            // The fetched level name replaces the status text that onResume set.
            fmpersonStatusTv.setText(data.getLevel_name());
            // Each call creates three new QBadgeView instances bound to the payment, receive and
            // comment icons and anchored at the top-end corner, with counts from the unpaid,
            // uncollected and unevaluated order totals.
            new QBadgeView(context).bindTarget(personPaymentIv)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgeNumber(data.getNo_pay_order());
            new QBadgeView(context).bindTarget(personReceiveIv)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgeNumber(data.getNo_collect_order());
            new QBadgeView(context).bindTarget(personCommentIv)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgeNumber(data.getNo_evaluate_order());

        }

    }

}
