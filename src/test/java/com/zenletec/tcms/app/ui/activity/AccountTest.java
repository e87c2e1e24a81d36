/*
 * Exercises the account screens end to end under Robolectric against the shared backend: login,
 * sign-up, forgotten and changed passwords, the person centre, settings, feedback and a stale
 * token. Each test drives an activity through its views, waits on the main looper for the server's
 * answer, then checks toasts, the next started activity, saved preferences and the backend's
 * records. nextStarted pops the next recorded start, so clicks and their checks must come in the
 * same order, and a null means nothing more was started.
 */
package com.zenletec.tcms.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zenletec.tcms.app.App;
import com.zenletec.tcms.app.AppTestCase;
import com.zenletec.tcms.app.R;
import com.zenletec.tcms.logic.util.AppShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class AccountTest extends AppTestCase {

	/**
	 * Reads a saved preference, with "" for a missing key, so cleared values compare equal to "".
	 */
	private static String pref(String key) {
		return AppShare.getInstence(App.getApplication()).getString(key, "");
	}

	@Test
	public void loginStoresTheUserAndCloses() {
		String phone = backend.newUser("secret1");
		// Push is stopped up front so that the later isPushStopped check proves that login turned
		// it back on.
		JPushInterface.stopPush(org.robolectric.RuntimeEnvironment.getApplication());
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both links are checked before logging in, and each click is followed at once by popping
		// the screen it started.
		click(login, R.id.tv_forget);
		assertEquals(ForgetPassActivity.class.getName(), nextStarted(login));
		click(login, R.id.actionbar_right_button);
		assertEquals(RegisterActivity.class.getName(), nextStarted(login));
		type(login, R.id.et_login_phonenum, phone);
		type(login, R.id.et_login_password, "secret1");
		screenshot(login, "login");
		click(login, R.id.btn_login);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		// Login saves the user id, the phone and a token but no password, marks that id as the
		// current user and adds it as a push tag.
		assertEquals(backend.user(phone).id, pref("userId"));
		assertEquals(phone, pref("phoneNumber"));
		assertFalse(pref("token").isEmpty());
		// The password is not kept on the phone.
		assertEquals("", pref("password"));
		assertTrue(com.zenletec.tcms.app.ui.manager.UserDataManager.getInstance().isMySelf(backend.user(phone).id));
		assertFalse(JPushInterface.isPushStopped(login));
		assertTrue(JPushInterface.getTags().contains(backend.user(phone).id));
	}

	@Test
	public void loginChecksItsFieldsBeforeAskingTheServer() {
		String phone = backend.newUser("secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With both fields empty the button starts disabled.
		assertFalse(login.findViewById(R.id.btn_login).isEnabled());
		type(login, R.id.et_login_phonenum, "12345");
		type(login, R.id.et_login_password, "secret1");
		// A malformed phone and a short password are refused on the spot, so their toasts are read
		// without waiting; only the wrong password reaches the server.
		click(login, R.id.btn_login);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_phonenum, phone);
		type(login, R.id.et_login_password, "abc");
		click(login, R.id.btn_login);
		assertEquals("密码长度为6～16位", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_login_password, "wrong12");
		click(login, R.id.btn_login);
		waitForToast(login.getString(R.string.login_error));
		// A refused login leaves no user id saved.
		assertEquals("", pref("userId"));
	}

	@Test
	public void registerSendsAPasscodeCountsDownAndBindsACarNext() {
		// "137" plus eight digits of the clock makes an 11-digit number of the 1, 3–9, nine-digit
		// mobile shape.
		final String phone = "137" + String.valueOf(System.nanoTime()).substring(0, 8);
		final RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_reg_phonenum, phone);
		click(reg, R.id.btn_getnember);
		waitForToast("验证码已发送");
		final Button getCode = (Button) reg.findViewById(R.id.btn_getnember);
		// The label turns into a seconds countdown ending in 秒 while the button stays disabled.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return getCode.getText().toString().endsWith("秒");
			}
		});
		assertFalse(getCode.isEnabled());

		type(reg, R.id.et_reg_code, backend.passcode(phone));
		type(reg, R.id.et_reg_password, "pass123");
		type(reg, R.id.et_reg_againpass, "pass124");
		// Mismatched passwords are caught locally, before any request.
		click(reg, R.id.btn_reg_submit);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_reg_againpass, "pass123");
		// The agreement box toggles: unticking disables submit, and a second click ticks it again.
		click(reg, R.id.iv_is_select);
		assertFalse(reg.findViewById(R.id.btn_reg_submit).isEnabled());
		click(reg, R.id.iv_is_select);
		screenshot(reg, "register");
		click(reg, R.id.btn_reg_submit);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reg.isFinishing();
			}
		});
		// Read directly rather than with nextStarted because the "type" extra is checked too; this
		// pops the BindCarActivity start and leaves the agreement link's start for the end.
		android.content.Intent next = org.robolectric.Shadows.shadowOf(reg).getNextStartedActivity();
		assertEquals(BindCarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("reg", next.getStringExtra("type"));
		// The backend now holds the chosen password, while the phone keeps only the number.
		assertEquals("pass123", backend.password(phone));
		assertEquals(phone, pref("phoneNumber"));
		assertEquals("", pref("password"));

		// The link still starts its screen even though the activity is finishing.
		click(reg, R.id.tv_service_agreement);
		assertEquals(ServiceAgreementActivity.class.getName(), nextStarted(reg));
	}

	@Test
	public void registerWithAWrongPasscodeShowsTheServersMessage() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.et_reg_phonenum, "13600000001");
		type(reg, R.id.et_reg_code, "000000x");
		type(reg, R.id.et_reg_password, "pass123");
		type(reg, R.id.et_reg_againpass, "pass123");
		// No passcode was requested, so the server's own message about the code comes back as the
		// toast and no user is created.
		click(reg, R.id.btn_reg_submit);
		waitForToast("验证码错误");
		assertEquals(null, backend.user("13600000001"));
	}

	@Test
	public void forgotPasswordSetsTheNewOneAndGoesToLogin() throws Exception {
		final String phone = backend.newUser("oldpass");
		final ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
		type(forget, R.id.et_forpass_phonenum, phone);
		// A double tap: one countdown, a second at a time.
		forget.findViewById(R.id.btn_forpass_getnember).performClick();
		click(forget, R.id.btn_forpass_getnember);
		waitForToast("验证码已发送");
		final Button getCode = (Button) forget.findViewById(R.id.btn_forpass_getnember);
		// Waiting until the label leaves 60秒 means the countdown has ticked at least once.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String label = getCode.getText().toString();
				return label.endsWith("秒") && !label.equals("60秒");
			}
		});
		int seconds = Integer.parseInt(getCode.getText().toString().replace("秒", ""));
		// Sleeps 1.3 s of real time, past one tick, then runs the looper; the label must be
		// exactly one lower, e.g. 58秒 to 57秒.
		Thread.sleep(1300);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals((seconds - 1) + "秒", getCode.getText().toString());
		type(forget, R.id.et_forpass_code, backend.passcode(phone));
		type(forget, R.id.et_forpass_password, "newpass");
		type(forget, R.id.et_again_forpass_pass, "newpas");
		click(forget, R.id.btn_forpass_submit);
		// The mismatch is caught locally, so the backend still has the old password.
		assertEquals("oldpass", backend.password(phone));
		type(forget, R.id.et_again_forpass_pass, "newpass");
		screenshot(forget, "forget_password");
		click(forget, R.id.btn_forpass_submit);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return forget.isFinishing();
			}
		});
		assertEquals(LoginActivity.class.getName(), nextStarted(forget));
		assertEquals("newpass", backend.password(phone));
	}

	@Test
	public void changePasswordNeedsTheOldOneAndConfirms() {
		String phone = backend.newUser("oldpass");
		login(phone, "oldpass");
		final ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
		type(reset, R.id.et_reset_oldpass, "badpass");
		type(reset, R.id.et_reset_password, "newpass");
		type(reset, R.id.et_reset_again_pass, "newpass");
		screenshot(reset, "reset_password");
		click(reset, R.id.btn_reset_submit);
		// Submitting asks for confirmation in a dialog; its confirm button sends the request.
		latestDialog().findViewById(R.id.sure_text).performClick();
		waitForToast("原密码错误");

		// Typed with capitals, as the login screen takes them: lowercased.
		type(reset, R.id.et_reset_oldpass, "OldPass");
		type(reset, R.id.et_reset_password, "Cedar777");
		type(reset, R.id.et_reset_again_pass, "Cedar777");
		click(reset, R.id.btn_reset_submit);
		latestDialog().findViewById(R.id.sure_text).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return reset.isFinishing();
			}
		});
		// The new password is stored in lower case, and changing it ends the session: login opens
		// and the user id is cleared.
		assertEquals("cedar777", backend.password(phone));
		assertEquals(LoginActivity.class.getName(), nextStarted(reset));
		assertEquals("", pref("userId"));
	}

	@Test
	public void personCentreShowsTheUserAndLogsOut() {
		String phone = backend.newUser("secret1");
		// Gives the user a balance of 25, shown later as 25元.
		backend.addPoint(phone, "25", "充值", "2026-12-01 10:00");
		PersonInfoActivity logout = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// While logged out the header reads 未登录, and tapping it opens login.
		assertEquals("未登录", ((TextView) logout.findViewById(R.id.tv_user_name)).getText().toString());
		click(logout, R.id.ll_person_info_login);
		assertEquals(LoginActivity.class.getName(), nextStarted(logout));

		login(phone, "secret1");
		final PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		final TextView score = (TextView) person.findViewById(R.id.tv_user_score);
		// The balance arrives from the server after the screen opens, so the test polls for it.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "25元".equals(score.getText().toString());
			}
		});
		assertEquals(phone, ((TextView) person.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("退出登录", ((Button) person.findViewById(R.id.button_logout)).getText().toString());
		// The score exchange row stays hidden even when logged in.
		assertEquals(android.view.View.GONE, person.findViewById(R.id.rl_score_exchange).getVisibility());
		screenshot(person, "person_info");
		click(person, R.id.button_logout);
		assertNotNull(latestDialog());
		screenshot(latestDialog().getWindow(), "logout_dialog");
		// Confirming the logout dialog resets the header and the button at once and stops push.
		latestDialog().findViewById(R.id.sure_text).performClick();
		assertEquals("未登录", ((TextView) person.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("登录", ((Button) person.findViewById(R.id.button_logout)).getText().toString());
		assertTrue(JPushInterface.isPushStopped(person));
	}

	@Test
	public void aRowThatNeedsLoginOpensLoginThenTheRememberedScreen() {
		String phone = backend.newUser("secret1");
		ActivityController<PersonInfoActivity> controller = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		PersonInfoActivity person = controller.get();
		// While logged out, a row that needs login opens only login and starts nothing else.
		click(person, R.id.rl_person_garage);
		assertEquals(LoginActivity.class.getName(), nextStarted(person));
		assertEquals(null, nextStarted(person));

		login(phone, "secret1");
		// After login, the next resume opens the remembered garage once; the resume after it opens
		// nothing.
		controller.pause().resume();
		assertEquals(PersonGarageActivity.class.getName(), nextStarted(person));
		controller.pause().resume();
		assertEquals(null, nextStarted(person));

		// A row that doesn't need login opens its screen directly.
		click(person, R.id.rl_person_setting);
		assertEquals(SettingActivity.class.getName(), nextStarted(person));
	}

	@Test
	public void settingsRowsOpenTheirScreens() {
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = controller.get();
		screenshot(setting, "setting");
		int[] rows = { R.id.rl_share, R.id.rl_about_us, R.id.rl_rivacy_statement };
		Class<?>[] screens = { ShareActivity.class, AboutUsActivity.class, RivacyStatementActivity.class };
		// Pausing and resuming after each row checks that resume starts nothing extra, or the next
		// row's assertion would see it.
		for (int i = 0; i < rows.length; i++) {
			click(setting, rows[i]);
			assertEquals(screens[i].getName(), nextStarted(setting));
			controller.pause().resume();
		}
		click(setting, R.id.rl_feedback);
		// Feedback needs login, and after it the next resume opens feedback; changing the password
		// then opens directly.
		assertEquals(LoginActivity.class.getName(), nextStarted(setting));
		login(backend.newUser("secret1"), "secret1");
		controller.pause().resume();
		assertEquals(FeedBackActivity.class.getName(), nextStarted(setting));
		click(setting, R.id.rl_change_pass);
		assertEquals(ResetPassActivity.class.getName(), nextStarted(setting));
	}

	@Test
	public void feedbackCountsDownFrom120AndSubmits() {
		login(backend.newUser("secret1"), "secret1");
		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		TextView num = (TextView) feedback.findViewById(R.id.tv_text_num);
		type(feedback, R.id.et_feedback_content, "多建一些停车场");
		// The counter shows what is left of 120 characters: seven typed gives 120 - 7 = 113.
		assertEquals("113", num.getText().toString());
		tap(feedback.findViewById(R.id.iv_text_remove));
		// Clearing the text restores 120 and disables submit.
		assertEquals("120", num.getText().toString());
		assertFalse(feedback.findViewById(R.id.btn_feedback_submit).isEnabled());
		// Only spaces: the server refuses, and the screen shows why and stays.
		type(feedback, R.id.et_feedback_content, "   ");
		click(feedback, R.id.btn_feedback_submit);
		waitForToast("内容不能为空");
		assertFalse(feedback.isFinishing());
		type(feedback, R.id.et_feedback_content, "地图上显示收费标准");
		screenshot(feedback, "feedback");
		click(feedback, R.id.btn_feedback_submit);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals("感谢您的好点子", ShadowToast.getTextOfLatestToast());
		// The newest suggestion on the backend ends with the submitted text.
		assertTrue(backend.suggestions().get(backend.suggestions().size() - 1).endsWith("地图上显示收费标准"));
	}

	@Test
	public void staticScreensShowTheirTexts() {
		// Screens are drawn to files for a look; the text checks only require their content to be
		// non-empty.
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		screenshot(about, "about_us");
		RivacyStatementActivity privacy = Robolectric.buildActivity(RivacyStatementActivity.class).setup().get();
		assertTrue(((TextView) privacy.findViewById(R.id.tv_text1)).getText().length() > 0);
		screenshot(privacy, "privacy_statement");
		ServiceAgreementActivity service = Robolectric.buildActivity(ServiceAgreementActivity.class).setup().get();
		assertTrue(((TextView) service.findViewById(R.id.tv_service_text10)).getText().length() > 0);
		screenshot(service, "service_agreement");
	}

	@Test
	public void aStaleTokenSendsTheUserToLoginOnce() {
		String phone = backend.newUser("secret1");
		login(phone, "secret1");
		// The token from the first login is kept so that it can be put back after the second login
		// replaces it.
		String stale = pref("token");
		// A login elsewhere gives the user a new token.
		login(phone, "secret1");
		// Restoring the old token makes the next request carry a token that the server no longer
		// takes.
		AppShare.getInstence(App.getApplication()).putStringValue("token", stale);

		final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		type(feedback, R.id.et_feedback_content, "好点子");
		click(feedback, R.id.btn_feedback_submit);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return feedback.isFinishing();
			}
		});
		assertEquals(feedback.getString(R.string.error_token), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(feedback));
		assertTrue(JPushInterface.isPushStopped(feedback));
		// A first token error does not log out: the user id is still saved.
		assertFalse(pref("userId").isEmpty());

		// A second 910 while the error is pending logs the user out.
		final PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		// PersonInfoActivity's own request with the same token brings the second error, and the
		// logout clears the saved id.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pref("userId").isEmpty();
			}
		});
		assertEquals("未登录", ((TextView) person.findViewById(R.id.tv_user_name)).getText().toString());
	}
}
