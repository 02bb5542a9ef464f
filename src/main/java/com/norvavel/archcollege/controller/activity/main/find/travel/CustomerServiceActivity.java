/*
 * Shows a customer-service panel with QQ and phone entries that slides up from the bottom of the
 * screen and slides back down before the activity closes. On create, the bottom panel and the
 * close button both start invisible. A delayed runnable then animates the panel up, followed by
 * the close button, starting each from the cached screen height. Tapping an entry uses the cached
 * QQ number or phone number if there is one; otherwise it fetches both from Travel/travel_customer
 * and then opens the tapped one. Back and the close button both run the exit animation, which
 * reverses the entry order and finishes the activity at its end.
 */
package com.norvavel.archcollege.controller.activity.main.find.travel;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.norvavel.archcollege.R;
import com.norvavel.archcollege.model.base.BaseActivity;
import com.norvavel.archcollege.model.sapi.ServerApi;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;
import com.norvavel.archcollege.model.utils.SpCache;
import com.norvavel.archcollege.model.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 描述: 客服列表
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "CustomerServiceActivity";
    /**
     * These tags are passed through getData and gotoActivity to say which contact was tapped and
     * so which intent to open.
     */
    private static final int TYPE_QQ = 1;
    private static final int TYPE_MOBILE = 2;
    View mViewBottom, mViewClose;

    /**
     * Both are empty until the first successful fetch. One response stores both, so a later tap of
     * either kind skips the request.
     */
    String mobile, qq;

    /**
     * This Y coordinate serves as the off-screen position for sliding in and sliding out.
     */
    int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        mViewBottom = findViewById(R.id.llayoutButton);
        mViewClose = findViewById(R.id.ivCustomerClose);
        findViewById(R.id.rlayoutQQ).setOnClickListener(this);
        findViewById(R.id.rlayoutPhone).setOnClickListener(this);
        mViewClose.setOnClickListener(this);
        // INVISIBLE keeps the views in the layout, so getY still returns their resting positions
        // for the entry animation.
        mViewBottom.setVisibility(View.INVISIBLE);
        mViewClose.setVisibility(View.INVISIBLE);

        screenHeight = SpCache.loadInt("screen_height");

        // Deferred by 200 ms so getY is read after layout. For example, with screenHeight 1920 and
        // a panel resting at y 1400, the panel animates from 1920 to 1400 over 300 ms.
        mViewBottom.postDelayed(new Runnable() {
            @Override
            public void run() {
                final float y = mViewBottom.getY();
                ValueAnimator va = ValueAnimator.ofFloat(screenHeight, y);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (Float) valueAnimator.getAnimatedValue();
                        ViewHelper.setY(mViewBottom, value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The panel becomes visible only when the motion starts, so it never
                        // flashes at its resting place first.
                        mViewBottom.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // This animation is chained from the end of the panel's, so the close
                        // button moves only after the panel has settled.
                        final float closeY = mViewClose.getY();
                        ValueAnimator va = ValueAnimator.ofFloat(screenHeight, closeY);
                        va.setDuration(300);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                float value = (Float) valueAnimator.getAnimatedValue();
                                ViewHelper.setY(mViewClose, value);
                            }
                        });
                        va.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                mViewClose.setVisibility(View.VISIBLE);
                            }
                        });
                        va.start();
                    }
                });

                va.start();
            }
        }, 200);

    }

    /**
     * 开始退出动画
     */
    private void startExitAnim() {
        // Starts from the close button's current Y and reverses the entry order: the button goes
        // down first, then the panel, then the activity finishes.
        ValueAnimator va = ValueAnimator.ofFloat(mViewClose.getY(), screenHeight);
        va.setDuration(300);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                ViewHelper.setY(mViewClose, value);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mViewClose.setVisibility(View.INVISIBLE);
                final float y = mViewBottom.getY();
                ValueAnimator va = ValueAnimator.ofFloat(y, screenHeight);
                va.setDuration(300);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float value = (Float) valueAnimator.getAnimatedValue();
                        ViewHelper.setY(mViewBottom, value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mViewBottom.setVisibility(View.INVISIBLE);
                        // Finishing here keeps the activity open until both views have left the
                        // screen.
                        finishActivity();
                    }
                });
                va.start();
            }
        });
        va.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlayoutQQ:
                // With an empty cache the tap triggers a fetch, which then opens the contact;
                // otherwise the contact opens at once.
                if (TextUtils.isEmpty(qq))
                    getData(TYPE_QQ);
                else gotoActivity(TYPE_QQ, qq);
                break;
            case R.id.rlayoutPhone:
                if (TextUtils.isEmpty(mobile))
                    getData(TYPE_MOBILE);
                else gotoActivity(TYPE_MOBILE, mobile);
                break;
            case R.id.ivCustomerClose:
                startExitAnim();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it runs the exit animation, which finishes the activity
        // at its end.
        startExitAnim();
    }

    final void finishActivity() {
        finish();
        // Enter animation 0 means the returning screen has none, while this one fades out with
        // anim_alpha_out.
        overridePendingTransition(0, R.anim.anim_alpha_out);
    }

    /**
     * 获取数据
     */
    private void getData(final int type) {
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.setM("Travel").setA("travel_customer");
        ServerApi.get(httpRequest, new HttpCallback() {
            @Override
            public void onNormal(HttpResult httpResult) {
                // Only a JSONObject result is read; any other result leaves the contacts unset and
                // opens nothing.
                if (httpResult.getResult() != null && httpResult.getResult() instanceof JSONObject) {
                    try {
                        JSONObject jsonObject = (JSONObject) httpResult.getResult();
                        // Each key is stored whenever it is present, but only the one matching the
                        // tapped type opens an intent; if the tapped type's key is missing,
                        // nothing opens.
                        if (jsonObject.has("mobile")) {
                            mobile = jsonObject.getString("mobile");
                            if (type == TYPE_MOBILE)
                                gotoActivity(TYPE_MOBILE, mobile);
                        }
                        if (jsonObject.has("qq")) {
                            qq = jsonObject.getString("qq");
                            if (type == TYPE_QQ)
                                gotoActivity(TYPE_QQ, qq);
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    final void gotoActivity(int type, String uriString) {
        if (type == TYPE_QQ) {
            // The QQ number is appended to the mqqwpa chat URI. ACTION_VIEW needs an installed app
            // that handles that scheme; without one the user is told to install QQ.
            uriString = "mqqwpa://im/chat?chat_type=wpa&uin=" + uriString;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.toast("请先安装QQ");
            }
        } else if (type == TYPE_MOBILE) {
            // ACTION_CALL with a tel: URI starts the call directly rather than opening the dialer.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + uriString));
            startActivity(intent);
        }
    }

}
