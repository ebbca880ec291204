/*
 * Runs a login screen where the user signs in with a phone number and password or a card number
 * and card password, picked by a tab bar, or through QQ, Sina or WeChat authorization. onCreate
 * builds the platform list, binds views, sets up tabs and then listeners; the last two dereference
 * the bound views, so initView must come first. Text watchers keep one flag per field, and
 * changeButtonView reads them with the current mode to show or hide an overlay on the login
 * button. On submit, the mode's check method copies the trimmed input into fields and requires the
 * protocol toggle; BaseRequest posts it, and success opens CommonWebViewActivity and closes this
 * screen.
 */
package com.brinelia.gkqproject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brinelia.gkqproject.R;
import com.brinelia.gkqproject.bean.CardBean;
import com.brinelia.gkqproject.bean.PhoneBean;
import com.brinelia.gkqproject.contract.LoginContract;
import com.brinelia.gkqproject.request.BaseRequest;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;
import java.util.Map;

/**
 * 登录类
 */
public class LoginActivity extends Activity implements LoginContract.view, View.OnClickListener {
    private ImageView backView;//交互栏返回
    private CommonTabLayout tabView;//手机号登陆and卡号登陆切换栏
    /**
     * Filled by initPlatforms in the order of list, so index 0 is QQ, 1 is Sina and 2 is WeChat;
     * UmEnter looks platforms up by these positions.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<>();
    /**
     * The order of this array fixes the indexes passed to UmEnter from onClick.
     */
    private SHARE_MEDIA list[] = {SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN};//做三方登录的平台
    //tab内容的集合
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private EditText phoneView, passwordView, phoneCardView, passwordCardView;//登录内容
    private FrameLayout loginView;//登陆按钮
    private TextView forgetView, toRegisterView;//1.跳转到忘记密码 2.跳转注册
    private LinearLayout phoneRootView, cardRootView;//根布局
    /**
     * While visible it marks the login button as not ready; changeButtonView hides it only when
     * both fields of the current mode hold text. onClick validates the input whatever the overlay
     * shows.
     */
    private TextView flowView;//当输入框没有内容的时候按钮的透明度改变
    /**
     * Each flag is true while its field is non-empty and is refreshed after every edit.
     * Whitespace-only text counts as filled here, although check later trims it and rejects it.
     */
    private boolean isPhone, isPsd;//判断当前是否输入正常
    private boolean isCardPhone, isCardPsd;//判断当前是否输入正常
    /**
     * Holds either "phone" or "card". The tab listener sets it, and changeButtonView and onClick
     * read it to pick the fields, flags and endpoint.
     */
    private String isModel = "phone";//默认类型是手机
    private ImageView wxLoginView, qqLoginView, weiboLoginView;//三方登录跳转登录实现类
    private ImageView protocolImageView;//用户及同意协议的icon
    private LinearLayout protocolTextView;//用户及同意协议的父布局
    private TextView protocolContextTextView;//用户及同意协议提示
    /**
     * Flipped by each tap on the protocol row; both check methods refuse to submit while it is
     * false.
     */
    private boolean isOK = false;//用于判断当前用户是否已经同意条款


    /**
     * Written by check and checkCard just before a request, so they hold the last input that was
     * validated.
     */
    private String phone, password;//手机登录异步发送用的参数
    private String cardId, cardPassword;//卡号登录异步发送用的参数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gkq_login_activity_layout_view);

        initPlatforms();

        initView();

        initTab();

        initListener();
    }


    private void initPlatforms() {
        // Clearing first means a repeat call rebuilds the list instead of appending a second copy
        // of each platform.
        platforms.clear();
        for (SHARE_MEDIA e : list) {
            // None of the three entries in list is GENERIC, so all three are added and the indexes
            // 0 to 2 stay in step with list.
            if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                platforms.add(e.toSnsPlatform());
            }
        }
    }


    /**
     * 初始化布局View
     */
    private void initView() {
        backView = findViewById(R.id.login_iv_view);
        tabView = findViewById(R.id.login_tabLayout_view);
        loginView = findViewById(R.id.login_commit_view);
        //跳转相关
        toRegisterView = findViewById(R.id.login_to_register_view);

        //手机号登录相关
        phoneView = findViewById(R.id.login_et_view_phone);
        passwordView = findViewById(R.id.login_et_password);
        //卡号登陆相关
        phoneCardView = findViewById(R.id.login_card_et_view_phone);
        passwordCardView = findViewById(R.id.login_card_et_password);
        forgetView = findViewById(R.id.login_tv_forget_psd_view);
        //判断当前是否可以点击按钮
        flowView = findViewById(R.id.login_flow_view);
        cardRootView = findViewById(R.id.login_card_root_view);
        phoneRootView = findViewById(R.id.login_phone_root_view);
        //三方登录相关
        wxLoginView = findViewById(R.id.wx_login_view);
        qqLoginView = findViewById(R.id.qq_login_view);
        weiboLoginView = findViewById(R.id.weibo_login_view);
        //同意用户协议以及隐私服务相关
        protocolImageView = findViewById(R.id.register_protocol_iv);
        protocolTextView = findViewById(R.id.register_protocol_view);
        protocolContextTextView = findViewById(R.id.register_protocol_context);


        // The Weibo icon still gets a click listener in initListener, but it cannot be tapped
        // while it is GONE, so UmEnter(1) is not reached from the screen.
        weiboLoginView.setVisibility(View.GONE);//隐藏微博登录
    }

    private void test() {
        phoneView.setText("13800000000");
        passwordView.setText("PASSWORD_PLACEHOLDER");
        phoneCardView.setText("000000000000");
        passwordCardView.setText("CARD_PASSWORD_PLACEHOLDER");
    }

    /**
     * 初始化点击事件监听
     */
    private void initListener() {
        backView.setOnClickListener(this);
        loginView.setOnClickListener(this);
        toRegisterView.setOnClickListener(this);
        forgetView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        weiboLoginView.setOnClickListener(this);
        // The four watchers differ only in the flag they set. For example, typing "1" into the
        // phone field sets isPhone true, and if the password field already has text the overlay
        // hides.
        phoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    isPhone = true;
                } else {
                    isPhone = false;
                }
                changeButtonView();
            }
        });
        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    isPsd = true;
                } else {
                    isPsd = false;
                }
                changeButtonView();
            }
        });
        phoneCardView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    isCardPhone = true;
                } else {
                    isCardPhone = false;
                }
                changeButtonView();
            }
        });
        passwordCardView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    isCardPsd = true;
                } else {
                    isCardPsd = false;
                }
                changeButtonView();
            }
        });

        // Only opens the protocol page; it leaves isOK unchanged.
        protocolContextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ProtocolWebViewActivity.class);
                startActivity(intent);
            }
        });

        protocolTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sets isOK true and shows the gkq_1 icon, a second tap sets it back
                // and restores the unselected drawable.
                isOK = !isOK;
                if (isOK) {
                    protocolImageView.setBackgroundResource(R.drawable.gkq_1);
                } else {
                    protocolImageView.setBackgroundResource(R.drawable.select_register_view);
                }
            }
        });
    }

    /**
     * 当判断条件全部满足的时候全部是完全透明的，否则完全不透明
     */
    private void changeButtonView() {
        // Only the flags of the current mode count: in card mode, isCardPhone true and isCardPsd
        // false keeps the overlay visible even if both phone fields are full. A mode value other
        // than the two strings leaves the overlay as it is.
        if (TextUtils.equals(isModel, "card")) {
            if (isCardPhone && isCardPsd) {
                flowView.setVisibility(View.GONE);
            } else {
                flowView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals(isModel, "phone")) {
            if (isPhone && isPsd) {
                flowView.setVisibility(View.GONE);
            } else {
                flowView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initTab() {
        // Tab 0 is phone login and tab 1 is card login; onTabSelect relies on this order when it
        // maps a position to isModel.
        mTabEntities.add(new PhoneBean("手机号登录"));
        mTabEntities.add(new CardBean("卡号密码登录"));
        tabView.setTabData(mTabEntities);
        TextView textView0 = tabView.getTitleView(0);
        TextView textView1 = tabView.getTitleView(1);
        // The selected tab's title is drawn at 22 and the other at 15; onTabSelect reapplies the
        // same pair on every switch.
        textView0.setTextSize(22);
        textView1.setTextSize(15);
        tabView.setCurrentTab(0);

        tabView.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Any position other than 0 is treated as card mode.
                if (position == 0) {
                    isModel = "phone";
                    cardRootView.setVisibility(View.GONE);
                    phoneRootView.setVisibility(View.VISIBLE);
                    TextView textView0 = tabView.getTitleView(0);
                    TextView textView1 = tabView.getTitleView(1);
                    textView0.setTextSize(22);
                    textView1.setTextSize(15);
                } else {
                    isModel = "card";
                    phoneRootView.setVisibility(View.GONE);
                    cardRootView.setVisibility(View.VISIBLE);
                    TextView textView0 = tabView.getTitleView(0);
                    TextView textView1 = tabView.getTitleView(1);
                    textView0.setTextSize(15);
                    textView1.setTextSize(22);
                }
                // The newly shown mode may have different flags: with both phone fields full and
                // the card fields empty, switching to the card tab makes the overlay visible
                // again.
                changeButtonView();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_iv_view) {
            finish();
        } else if (v.getId() == R.id.login_commit_view) {
            // Card mode posts cardId and cardPassword to the card-login path; any other mode posts
            // phone and password to the plain login path.
            if (TextUtils.equals(isModel, "card")) {
                if (checkCard()) {
                    BaseRequest.postCardRequest("/gkq/user/card-login", cardId, cardPassword, new ILoginCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            // runOnUiThread runs the block at once when already on the UI thread
                            // and posts it otherwise, so the screen change works whichever thread
                            // calls onSuccess.
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(LoginActivity.this, CommonWebViewActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the login screen, so pressing back from
                                    // the web view does not return here.
                                    finish();
                                }
                            });

                        }
                    });
                }
            } else {
                if (check()) {
                    BaseRequest.postPhoneRequest("/gkq/user/login", phone, password, new ILoginCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            LoginActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(LoginActivity.this, CommonWebViewActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                        }
                    });
                }
            }
        } else if (v.getId() == R.id.login_to_register_view) {
            startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
        } else if (v.getId() == R.id.login_tv_forget_psd_view) {
            startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
        } else if (v.getId() == R.id.wx_login_view) {
            // The numbers are indexes into platforms: 2 is WeChat, 0 is QQ and 1 is Sina.
            UmEnter(2);
        } else if (v.getId() == R.id.qq_login_view) {
            UmEnter(0);
        } else if (v.getId() == R.id.weibo_login_view) {
            UmEnter(1);
        }
    }

    private boolean checkCard() {
        // The input is trimmed before the emptiness test, so a field holding only spaces is
        // rejected. The empty-field check runs before the agreement check, so missing input is
        // reported first.
        cardId = phoneCardView.getText().toString().trim();
        cardPassword = passwordCardView.getText().toString().trim();
        if (TextUtils.isEmpty(cardId) || TextUtils.isEmpty(cardPassword)) {
            Toast.makeText(LoginActivity.this, "卡号或者密码不可以为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isOK) {
            Toast.makeText(LoginActivity.this, "请同意条款和隐私权限", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean check() {
        // Same order as checkCard: trim, reject empty phone or password, then require isOK.
        phone = phoneView.getText().toString().trim();
        password = passwordView.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
            Toast.makeText(LoginActivity.this, "账号或者密码不可以为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!isOK) {
            Toast.makeText(LoginActivity.this, "请同意条款和隐私权限", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * number must be 0, 1 or 2; any other value makes platforms.get throw
     * IndexOutOfBoundsException.
     */
    private void UmEnter(int number) {
        //已授权则删除授权，否则发起授权
        if (UMShareAPI.get(LoginActivity.this).isAuthorize(LoginActivity.this, platforms.get(number).mPlatform)) {
            // Tapping an icon for a platform that is already authorized revokes it instead of
            // signing in; both branches report to the same authListener.
            UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, platforms.get(number).mPlatform, authListener);
        } else {
            UMShareAPI.get(LoginActivity.this).doOauthVerify(LoginActivity.this, platforms.get(number).mPlatform, authListener);
        }
    }


    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The platform is mapped to the backend type code: QQ becomes 1, WeChat 2 and Sina 3,
            // and anything else stays 0. A missing "openid" or "access_token" key is passed on as
            // null.
            if (data != null) {
                String id = data.get("openid");
                String accessToken = data.get("access_token");
                int type = 0;
                if (platform == SHARE_MEDIA.WEIXIN) {
                    type = 2;
                } else if (platform == SHARE_MEDIA.SINA) {
                    type = 3;
                } else if (platform == SHARE_MEDIA.QQ) {
                    type = 1;
                }
                postOtherRequest(id, accessToken, type);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "微信授权失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(LoginActivity.this, "微信授权取消了", Toast.LENGTH_LONG).show();
        }
    };


    private void postOtherRequest(String id, String access_token, int otherType) {
        // Sends the third-party identity and type to the third-in path; success takes the same
        // UI-thread route to CommonWebViewActivity as the password logins.
        BaseRequest.postOtherRequest("/gkq/user/third-in", id, access_token, otherType, new ILoginCallBack() {
            @Override
            public void onSuccess(String json) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(LoginActivity.this, CommonWebViewActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the share SDK, which needs it to finish an authorization started by
        // doOauthVerify or deleteOauth and report back to authListener.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
