/*
 * Home screen for the hospital side. It sets up a left drawer menu that scales and slides the
 * content as it opens, and a banner pager that it fills from a server slide list and advances
 * every two seconds. Back or Menu pressed twice within two seconds sends the task to the
 * background, and many buttons launch other screens. On start, initUI fires a status check that
 * can finish the screen, a version check, the slide request and a chat registration. Only after a
 * chat login succeeds is a new-message receiver registered, and that receiver updates the unread
 * counters kept in preferences, the badges and a notification.
 */
package com.dorbero.dentist.android.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.view.ViewHelper;
import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.adapter.ViewPagerAdapter;
import com.dorbero.dentist.android.add.activity.Case_Communication_Activity;
import com.dorbero.dentist.android.add.activity.HangYeXinWen_Activity;
import com.dorbero.dentist.android.add.activity.MyAnswerActivity;
import com.dorbero.dentist.android.add.activity.My_Information_Activity;
import com.dorbero.dentist.android.add.activity.Treatment_Activity;
import com.dorbero.dentist.android.add.activity.WoDeZhengSuo_Activity;
import com.dorbero.dentist.android.add.activity.ZaiXianPeiXun_Activity;
import com.dorbero.dentist.android.add.activity.ZhiLiaoZhong_Activity;
import com.dorbero.dentist.android.add.utils.ImageUtil;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.chat.activity.ChatActivity;
import com.dorbero.dentist.android.chat.db.UserDao;
import com.dorbero.dentist.android.chat.domain.User;
import com.dorbero.dentist.android.util.HttpUtil;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.dorbero.dentist.android.util.SendMsgutil;
import com.dorbero.dentist.android.viewpagerindicator.CirclePageIndicator;
import com.dorbero.dentist.android.yiyongshangcheng.Activity_RenCaiZhaoPin;
import com.dorbero.dentist.android.yiyongshangcheng.Medical_Mall_Home_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class ActivityIndexForHospital extends MyBaseActivity {
    private DrawerLayout mDrawerLayout;
    private ViewPager viewpager;
    private CirclePageIndicator indicator;
    /**
     * Banner views in display order, filled by indexSlide; pagerIndex wraps over its size.
     */
    private ArrayList<View> images = new ArrayList<View>();
    int pagerIndex = 0;
    /**
     * Marks auto-scroll messages so undateUI can tell them from others, such as the 100 sent by
     * versionUpdate.
     */
    private final int SCROLL_WHAT = 108;
    private final int interval = 2000; // 2 seconds
    /**
     * Schedules the first advance 2000 ms out; undateUI re-posts after every advance, so the loop
     * keeps going on its own from then on.
     */
    public void startAutoScroll() {
        sendScrollMessage(interval);
    }

    private void sendScrollMessage(long delayTimeInMills) {
        // Dropping any pending scroll message first keeps at most one in the queue, so calling
        // this again restarts the timer instead of doubling the speed.
        handler.removeMessages(SCROLL_WHAT);
        handler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * Advances one page with wrap-around: with 3 images, index 2 becomes 3, which is not below 3,
     * so it resets to 0.
     */
    private void scrollOnce() {
        pagerIndex++;
        if (pagerIndex >= images.size()) {
            pagerIndex = 0;
        }
        viewpager.setCurrentItem(pagerIndex, true);
    }

    @Override
    public void undateUI(Message msg){
        if(msg.what == SCROLL_WHAT){
            // Re-reads the visible page so that after a manual swipe the next advance continues
            // from where the user left off.
            pagerIndex = viewpager.getCurrentItem();
            scrollOnce();
            sendScrollMessage(interval);
        }else {
            // Any other message, for example the 100 posted by versionUpdate, closes the progress
            // dialog and runs the version check.
            dimissProgressDialog();
            new UpDataVersion(this).version(aq);
        }
    }

    public void showMenu(View v) {
        // Opening the left drawer also unlocks the right drawer for swiping; onDrawerClosed locks
        // it again on the next close.
        mDrawerLayout.openDrawer(Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.RIGHT);
    }

    /**
     * Time of the last Back/Menu press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long oldTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Example: a press at t=10000 shows the toast and stores 10000; a second press at 11500 is
        // 1500 ms later, under 2000, so the task moves back; a press at 12500 instead would show
        // the toast again.
        boolean b = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                long currentTime = System.currentTimeMillis();
                if (currentTime - oldTime < 2000) {
                    // The task is only moved to the background, not finished, so returning
                    // restores this screen as it was.
                    moveTaskToBack(true);
                } else {
                    Toast.makeText(getApplicationContext(), "再按一次返回桌面", Toast.LENGTH_SHORT).show();
                    oldTime = currentTime;
                }
            }
            // Key-down of Back and Menu is always consumed here; every other event goes to the
            // default dispatch.
            b = true;
        } else {
            b = super.dispatchKeyEvent(event);
        }
        return b;
    }

    /**
     * 我的回答
     */
    public void wodehuida(View v) {
        startActivity(MyAnswerActivity.class);
        SendMsgutil.deletMsg(this);
    }

    /**
     * 反馈
     */
    public void fankui(View v) {
        startActivity(ActivityFankui.class);
    }

    @Override
    public void initUI() {
        // The layout must be set before any findViewById, and initView must run before initEvents
        // because the listener is attached to mDrawerLayout.
        setContentView(R.layout.activity_index_for_hospital);

        viewpager = getViewPager(R.id.viewpager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        initView();
        initEvents();
        // A transparent scrim keeps the moved and shrunk content fully visible instead of dimmed.
        mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        // These four requests are all asynchronous and run side by side; the banner and chat setup
        // do not wait for the status check.
        Check();
        new UpDataVersion(this).version(aq);
        indexSlide();
        loginIM();
    }

    private void initEvents() {
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 when closed to 1 when open. For example, at 0.5, scale
                // is 0.5, the content scales to 0.9, the left menu scales to 0.85 with alpha 0.8,
                // and the content shifts by half the menu width.
                View mContent = mDrawerLayout.getChildAt(0);
                View mMenu = drawerView;

                float scale = 1 - slideOffset;

                // 右边
                float rightScale = 0.8f + scale * 0.2f;

                // Each drawer view needs a non-null tag. The one tagged "LEFT" is the left menu,
                // and any other tag takes the right-hand branch.
                if (drawerView.getTag().equals("LEFT")) {
                    // The menu grows from 0.7 when closed to 1.0 when fully open, while the
                    // content shrinks from 1.0 to 0.8.
                    float leftScale = 1 - 0.3f * scale;

                    ViewHelper.setScaleX(mMenu, leftScale);
                    ViewHelper.setScaleY(mMenu, leftScale);
                    ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
                    ViewHelper.setTranslationX(mContent,
                            mMenu.getMeasuredWidth() * (1 - scale));
                    // Pivoting on the left edge at mid-height makes the content shrink toward its
                    // left side as it slides right.
                    ViewHelper.setPivotX(mContent, 0);
                    ViewHelper.setPivotY(mContent,
                            mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                } else {

                    // For the right drawer only the content moves: it shifts left by the open
                    // fraction of the menu width and pivots on its right edge, and the menu itself
                    // is not scaled.
                    ViewHelper.setTranslationX(mContent,
                            -mMenu.getMeasuredWidth() * slideOffset);
                    ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
                    ViewHelper.setPivotY(mContent,
                            mContent.getMeasuredHeight() / 2);
                    mContent.invalidate();
                    ViewHelper.setScaleX(mContent, rightScale);
                    ViewHelper.setScaleY(mContent, rightScale);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // This fires on closing either drawer, so the right drawer stays swipe-locked
                // except between showMenu and the next close.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
            }
        });
    }

    private void initView() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);

        // The right drawer starts locked closed so it cannot be swiped open before showMenu
        // unlocks it.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED ,Gravity.RIGHT);

    }

    public void rencai(View view) {
        startActivity(Activity_RenCaiZhaoPin.class);
    }

    public void peixun(View view) {
        startActivity(ZaiXianPeiXun_Activity.class);
    }

    public void qicai(View view) {
        startActivity(Medical_Mall_Home_Activity.class);
    }

    public void hangyezixun(View view) {
        startActivity(HangYeXinWen_Activity.class);
    }

    public void jishujiaoliu(View view) {
        Intent intent  = new Intent(this, Case_Communication_Activity.class).putExtra("flage", "");
        startActivity(intent);
    }

    /**
     * 个人视图
     */
    public void geren(View view) {
        startActivity(InfomationForHospital.class);
    }

    /**
     * 我的资料
     */
    public void wodeziliao(View view) {
        startActivity(My_Information_Activity.class);
    }

    /**
     * 我的诊所
     */
    public void wdzs(View view) {
        startActivity(WoDeZhengSuo_Activity.class);
    }

    /**
     * 治疗完成跳转
     */
    public void Zhiliaowancheng(View view) {
        startActivity(Treatment_Activity.class);
    }

    /**
     * 治疗中
     */
    public void Zhiliaozhong(View view) {
        startActivity(ZhiLiaoZhong_Activity.class);
    }

    /**
     * 查看预约
     */
    public void Chakan(View view) {
        startActivity(getIntent(ActivityChakanyuyueNew.class).putExtra("biaoshi", "3"));
    }

    /**
     * 问答
     */
    public void Yiwen(View view) {
        Intent intent = new Intent(this, ActivityYiwenjieda.class).putExtra("type","1");
        startActivity(intent);
    }

    /**
     * 治疗
     */
    public void zhiliaozhong(View v) {
        startActivity(ActivityZhiliaozhong.class);
    }

    /**
     * 关于我们
     */
    public void about(View view) {
        startActivity(getIntent(AboutActivity.class));
    }

    /**
     * 检查最新版本
     */
    public void versionUpdate(View view) {
        showProgressDialog("正在检测版本更新", false);
        // The 1 ms delayed message is not SCROLL_WHAT, so undateUI later dismisses this dialog and
        // runs the version check.
        handler.sendEmptyMessageDelayed(100, 1);
    }

    /**
     * 消息
     */
    public void Message(View v) {
        Intent it = new Intent(ActivityIndexForHospital.this, ActivityMessage.class);
        startActivity(it);
    }

    @Override
    public void regUIEvent() {

    }
    public void Check() {
        // Posts with no parameters. Only a parsed JSON reply whose status is not 1 shows the toast
        // and finishes the screen; a network failure, a null body or a missing status key leave it
        // running.
        HttpUtil.getClient().post("http://status.example:88/index.php/home/index/app_status", null, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        // getInt throws JSONException when status is absent or not numeric; the
                        // catch only prints it, so the screen stays.
                        int status = response.getInt("status");
                        if (status != 1) {
                            showToatWithShort("验证失败");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs whatever the outcome, so any progress dialog is closed even when
                // the request fails.
                dimissProgressDialog();
            }
        });
    }

    /**
     * One map per slide with name, id, image and url, in the same order as images; each banner
     * view also carries its own map as a tag.
     */
    private ArrayList<HashMap<String, String>> slides = new ArrayList<HashMap<String, String>>();

    private void indexSlide() {
        RequestParams params = new RequestParams();
        // The request sends type 1. On status 1 it builds one view per entry, then sets the
        // adapter, binds the indicator and starts auto-scroll; on any other status it shows the
        // server's info text.
        params.put("type", "1");
        HttpUtil.getClient().post("http://api.example:88/index.php/app/new/index_slide", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response != null) {
                    try {
                        int status = response.getInt("status");
                        if (status == 1) {
                            JSONArray scopes = response.getJSONArray("info");
                            for (int i = 0; i < scopes.length(); i++) {
                                HashMap<String, String> data = new HashMap<String, String>();
                                JSONObject json = scopes.getJSONObject(i);
                                // If any entry lacks one of these keys, getString throws and the
                                // catch ends the loop before setAdapter runs, so no banner is
                                // shown.
                                data.put("name", json.getString("name"));
                                data.put("id", json.getString("id"));
                                data.put("image", json.getString("image"));
                                data.put("url", json.getString("url"));
                                slides.add(data);
                                ImageView img = new ImageView(ActivityIndexForHospital.this);
                                // The tag carries this slide's map, so the click handler reads the
                                // clicked view's own name and url rather than a loop variable.
                                img.setTag(data);
                                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                img.setScaleType(ImageView.ScaleType.FIT_XY);
                                img.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Clicking a banner opens ActivityShowUrl with that
                                        // slide's name and url as extras.
                                        HashMap<String, String> data = (HashMap<String, String>) v.getTag();
                                        startActivity(getIntent(ActivityShowUrl.class).putExtra("name", data.get("name")).putExtra("url", data.get("url")));
                                    }
                                });
                                ImageUtil.loadImageByURL(data.get("image"), img, R.drawable.adv, R.drawable.adv, 400, 200, context);
                                aq.id(img).image(data.get("image"));
                                images.add(img);
                            }
                            // The adapter is created once, after all views are built, so the pager
                            // sees the full list at once.
                            viewpager.setAdapter(new ViewPagerAdapter(context, images));
                            indicator.setViewPager(viewpager);
                            startAutoScroll();
                        } else {
                            showToatWithShort(response.getString("info"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dimissProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable e) {
                super.onFailure(statusCode, headers, responseBody, e);
                showToatWithShort("获取数据失败");
            }
        });
    }

    /**
     * 注册即时通讯
     */
    public void loginIM() {
        // The chat username is the stored phone value with "h" appended, for example 12345 becomes
        // 12345h, and the password is a fixed string.
        reg(PreferenceUtil.getStringValue(context, "phone") + "h", "IM_PASSWORD_PLACEHOLDER");
    }

    public void reg(final String username, final String password) {
        // If either value is empty, nothing happens: no registration, no login and no message
        // receiver.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        // createAccountOnServer is a blocking network call, so it runs on a new thread and posts
        // every outcome back with runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMChatManager.getInstance().createAccountOnServer(username, password);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // A new account stores the user name and the nickname from preferences
                            // before logging in; login later sends that nickname to the server.
                            ApplicationContext.getInstance().setUserName(username);
                            ApplicationContext.currentUserNick = PreferenceUtil.getStringValue(context, "nickname");
                            login(username, password);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The error text is matched by substring. A network error shows a
                            // toast, while "conflict" or "(405)" are handled like an existing
                            // account and go straight to login. Any other text, or an exception
                            // with no message, shows a registration-failure toast.
                            if (e != null && e.getMessage() != null) {
                                String errorMsg = e.getMessage();
                                if (errorMsg.indexOf("EMNetworkUnconnectedException") != -1) {
                                    showToatWithShort("网络异常，请检查网络！");
                                } else if (errorMsg.indexOf("conflict") != -1) {
                                    login(username, password);
                                } else if (errorMsg.indexOf("(405)") != -1) {
                                    login(username, password);
                                } else {
                                    showToatWithShort("IM注册失败: " + e.getMessage());
                                }
                            } else {
                                showToatWithShort("IM注册失败,未知异常 " + e.getMessage());
                            }
                        }
                    });
                }
            }
        }).start();

    }

    public void login(final String username, final String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }
        // Login is asynchronous; the callback below fills the contact list and then moves to the
        // UI thread to register the message receiver.
        EMChatManager.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                ApplicationContext.getInstance().setUserName(username);
                ApplicationContext.getInstance().setPassword(password);

                try {
                    List<String> usernames = EMContactManager.getInstance().getContactUserNames();
                    // Keyed by username, so a repeated contact name collapses into one entry. The
                    // two fixed entries item_new_friends and item_groups are added after the real
                    // contacts.
                    Map<String, User> userlist = new HashMap<String, User>();
                    for (String username : usernames) {
                        User user = new User();
                        user.setUsername(username);
                        userlist.put(username, user);
                    }
                    User newFriends = new User();
                    newFriends.setUsername("item_new_friends");
                    newFriends.setNick("申请与通知");
                    newFriends.setHeader("");
                    userlist.put("item_new_friends", newFriends);
                    User groupUser = new User();
                    groupUser.setUsername("item_groups");
                    groupUser.setNick("群聊");
                    groupUser.setHeader("");
                    userlist.put("item_groups", groupUser);

                    // 存入内存
                    ApplicationContext.getInstance().setContactList(userlist);
                    // 存入db
                    UserDao dao = new UserDao(ActivityIndexForHospital.this);
                    List<User> users = new ArrayList<User>(userlist.values());
                    dao.saveContactList(users);

                    EMGroupManager.getInstance().getGroupsFromServer();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // currentUserNick is only assigned in reg's success branch; after a conflict or
                // 405 path it keeps whatever value it already held.
                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                        ApplicationContext.currentUserNick);
                if (!updatenick) {
                    EMLog.e("LoginActivity", "update current user nick fail");
                }

                runOnUiThread(new Runnable() {
                    public void run() {
                        inithuanxin();
                    }
                });

            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // On a login error nothing is done, so the message receiver stays unregistered and the
            // badges change only through onResume.
            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
            }
        });
    }

    private static NotificationManager nManager;
    /**
     * A fixed notification id, so each new message replaces the previous notification instead of
     * adding another.
     */
    private static final int ID = 2;

    /**
     * 初始化环信
     */
    public void inithuanxin() {
        msgReceiver = new NewMessageBroadcastReceiver();
        // Priority 3 places this receiver ahead of lower-priority receivers of the ordered
        // broadcast, which abortBroadcast then stops.
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
    }

    /**
     * Null until a chat login succeeds; onDestroy relies on catching the failed unregister in that
     * case.
     */
    private NewMessageBroadcastReceiver msgReceiver;

    /**
     * 接收新消息
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收由某个人发过来的消息
            String from = intent.getStringExtra("from");
            String msgId = intent.getStringExtra("msgid");
            // A group message is matched to the open chat by its recipient, which is the group,
            // and a single chat by its sender. For example, with ChatActivity open on A, a message
            // from B still triggers the counters and the notification.
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // 只有当前没有打开与该会话的聊天界面时才提醒
            if (ChatActivity.activityInstance == null
                    || (message.getChatType() == EMMessage.ChatType.GroupChat
                            ? !message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())
                            : !from.equals(ChatActivity.activityInstance.getToChatUsername()))) {
                try {
                    // The IsReaust attribute routes the message: "1" bumps the wenwen counter and
                    // the second badge, "2" bumps no counter, and any other value, or a read that
                    // throws EaseMobException, bumps the xiaoxi counter and the first badge.
                    if (message.getStringAttribute("IsReaust").equals("1")) {
                        SendMsgutil.setWWMsg(getApplicationContext());
                        updateUnreadLabel2();
                    } else if (!message.getStringAttribute("IsReaust").equals("2")) {
                        SendMsgutil.setXXMsg(getApplicationContext());
                        updateUnreadLabel();
                    }
                } catch (EaseMobException e) {
                    SendMsgutil.setXXMsg(getApplicationContext());
                    updateUnreadLabel();
                }
                // Stops lower-priority receivers; this happens only when the message's chat is not
                // the one on screen.
                abortBroadcast();
                String service = Context.NOTIFICATION_SERVICE;
                nManager = (NotificationManager) context.getSystemService(service);
                Notification notification = new Notification();
                notification.icon = R.drawable.yayi_logo;
                // Each assignment replaces the previous one, so DEFAULT_ALL is the value that
                // takes effect.
                notification.defaults = Notification.DEFAULT_SOUND;
                notification.defaults = Notification.DEFAULT_VIBRATE;
                notification.defaults = Notification.DEFAULT_ALL;
                nManager.notify(ID, notification);
                // Refreshes the message list if that screen is currently alive.
                if (ActivityMessage.instance != null) {
                    ActivityMessage.instance.update();
                }
            }
        }
    }

    /**
     * 更新消息数量
     */
    public void updateUnreadLabel() {
        // Both badge methods share msg_red, so the one called last decides whether the dot shows.
        // In onResume, with xiaoximsg at 3 and wenwenmsg at 0, msgnum shows 3 but the dot ends up
        // hidden.
        int count = PreferenceUtil.getIntValue(context, "xiaoximsg");
        if (count > 0) {
            aq.id(R.id.msg_red).visibility(View.VISIBLE);
            aq.id(R.id.msgnum).visibility(View.VISIBLE);
            aq.id(R.id.msgnum).text(String.valueOf(count));
        } else {
            aq.id(R.id.msg_red).visibility(View.INVISIBLE);
            aq.id(R.id.msgnum).visibility(View.INVISIBLE);
        }
    }
    public void updateUnreadLabel2() {
        // Same pattern as updateUnreadLabel, but it reads the wenwenmsg count and drives msgnumhd.
        int count = PreferenceUtil.getIntValue(context, "wenwenmsg");
        if (count > 0) {
            aq.id(R.id.msg_red).visibility(View.VISIBLE);
            aq.id(R.id.msgnumhd).visibility(View.VISIBLE);
            aq.id(R.id.msgnumhd).text(String.valueOf(count));
        } else {
            aq.id(R.id.msg_red).visibility(View.INVISIBLE);
            aq.id(R.id.msgnumhd).visibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // If login never succeeded, msgReceiver was never registered, and the exception this
            // throws is swallowed here.
            unregisterReceiver(msgReceiver);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The counters live in preferences and can change while other screens are open, so both
        // badges are re-read on every resume.
        updateUnreadLabel();
        updateUnreadLabel2();
    }
}
