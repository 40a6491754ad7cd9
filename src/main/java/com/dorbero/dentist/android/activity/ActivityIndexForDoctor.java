/*
 * Doctor home screen: a left drawer menu plus click handlers that take a View and open the
 * doctor's feature screens. Some handlers add an extra that tells a screen shared with other roles
 * which variant to show. initUI sets the layout, keeps the drawer for showMenu, then signs in to
 * chat on a background thread. Only a successful login stores the account name and password in the
 * ApplicationContext singleton, for later chat screens.
 */
package com.dorbero.dentist.android.activity;

import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.dorbero.dentist.android.R;
import com.dorbero.dentist.android.chat.ApplicationContext;
import com.dorbero.dentist.android.util.PreferenceUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.dorbero.dentist.android.add.activity.Case_Communication_Activity;
import com.dorbero.dentist.android.add.activity.GouMaiDeKeCheng_Activity;
import com.dorbero.dentist.android.add.activity.MyAnswerActivity;
import com.dorbero.dentist.android.add.activity.My_Information_GeRen_Activity;
import com.dorbero.dentist.android.add.activity.Treatment_Activity;
import com.dorbero.dentist.android.add.activity.ZhiLiaoZhong_Activity;
import com.dorbero.dentist.android.add.activity.ZaiXianPeiXun_Activity;
import com.dorbero.dentist.android.yiyongshangcheng.Activity_RenCaiZhaoPin;

/**
 * 医生主页：医生的各项功能的入口，左侧为菜单
 */
public class ActivityIndexForDoctor extends BaseActivity {
	/**
	 * Set in initUI, so showMenu must not run before the layout is in place.
	 */
	private DrawerLayout mDrawerLayout;

	@Override
	public void undateUI(Message msg) {
	}

	@Override
	public void initUI() {
		setContentView(R.layout.activity_index_for_doctor);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.id_drawerLayout);
		loginIM();
	}

	/**
	 * 登录即时通讯：医生账号为手机号加 d（诊所加 h，患者加 u），密码同诊所主页
	 */
	public void loginIM() {
		// The chat account name is the stored phone plus d, e.g. phone 123 gives 123d, so a
		// doctor's account stays apart from the same phone's clinic or patient account.
		final String username = PreferenceUtil.getStringValue(context, "phone") + "d";
		final String password = "IM_PASSWORD_PLACEHOLDER";
		// Registration and login are network calls, so they run on their own thread, off the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Registration is tried first on every start; any EaseMobException here is
					// ignored, so login always follows.
					EMChatManager.getInstance().createAccountOnServer(username, password);
				} catch (EaseMobException e) {
					// 已注册，直接登录
				}
				EMChatManager.getInstance().login(username, password, new EMCallBack() {
					public void onSuccess() {
						// Credentials are saved only here; login errors and progress are dropped,
						// and nothing is stored when login fails.
						ApplicationContext.getInstance().setUserName(username);
						ApplicationContext.getInstance().setPassword(password);
					}

					public void onError(int code, String message) {
					}

					public void onProgress(int progress, String status) {
					}
				});
			}
		}).start();
	}

	@Override
	public void regUIEvent() {
	}

	public void showMenu(View v) {
		mDrawerLayout.openDrawer(Gravity.LEFT);
	}

	/**
	 * 问答（医生回答为 type 2）
	 */
	public void Yiwen(View view) {
		startActivity(getIntent(ActivityYiwenjieda.class).putExtra("type", "2"));
	}

	public void jishujiaoliu(View view) {
		// Passes an empty flage extra to the case exchange list.
		startActivity(getIntent(Case_Communication_Activity.class).putExtra("flage", ""));
	}

	public void peixun(View view) {
		startActivity(ZaiXianPeiXun_Activity.class);
	}

	/**
	 * 人才招聘（医生不能发布）
	 */
	public void rencai(View view) {
		startActivity(Activity_RenCaiZhaoPin.class);
	}

	/**
	 * 查看预约（医生的预约为 biaoshi 1）
	 */
	public void Chakan(View view) {
		startActivity(getIntent(ActivityChakanyuyueNew.class).putExtra("biaoshi", "1"));
	}

	/**
	 * 治疗中
	 */
	public void Zhiliaozhong(View view) {
		startActivity(ZhiLiaoZhong_Activity.class);
	}

	/**
	 * 治疗完成
	 */
	public void Zhiliaowancheng(View view) {
		startActivity(Treatment_Activity.class);
	}

	/**
	 * 治疗跟踪
	 */
	public void zhiliaozhong(View v) {
		// Differs from Zhiliaozhong only in the case of its first letter and opens a different
		// screen, so a click handler must use the exact name.
		startActivity(ActivityZhiliaozhong.class);
	}

	/**
	 * 个人资料
	 */
	public void geren(View view) {
		startActivity(InfomationForDoctor.class);
	}

	/**
	 * 我的资料
	 */
	public void wodeziliao(View view) {
		startActivity(My_Information_GeRen_Activity.class);
	}

	/**
	 * 我的回答
	 */
	public void wodehuida(View v) {
		startActivity(MyAnswerActivity.class);
	}

	/**
	 * 我的分享
	 */
	public void wodefenxiang(View v) {
		startActivity(My_share.class);
	}

	/**
	 * 购买的课程
	 */
	public void goumaikecheng(View v) {
		startActivity(GouMaiDeKeCheng_Activity.class);
	}
}
