/*
 * Checks the membership purchase flow. Each test opens the buy screen from the main screen's VIP
 * entry, picks the second of two plans and taps the pay button. PayTask's answer and the server's
 * order answer are each switched between paid and unpaid. The tests expect no product to be saved
 * in the member preferences unless both answer paid, and both switches are reset after every test
 * so a paid answer does not carry over.
 */
package com.miredor.alarmclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.miredor.alarmclock.commonVip.BuyMemberActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

	@After
	public void unpaid() throws Exception {
		PayTask.setAnswerPaid(false);
		ServerJobs.server().setAnswerPaid(false);
	}

	private BuyMemberActivity openFromSettingsTab() throws Exception {
		ServerJobs.server();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ServerJobs.click(main.findViewById(R.id.vip_entry));
		// The started intent is taken from the main activity's shadow and used to build the buy
		// screen, as the system would.
		Intent intent = shadowOf(main).getNextStartedActivity();
		BuyMemberActivity buy = Robolectric.buildActivity(BuyMemberActivity.class, intent).setup().get();
		TextView vipButton = buy.findViewById(R.id.vip_button);
		// The test treats an enabled pay button as the sign that the plans have loaded, and only
		// then lays out and counts the list.
		ServerJobs.await(vipButton::isEnabled);
		RecyclerView list = buy.findViewById(R.id.recycler_view);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 400);
		assertEquals(2, list.getAdapter().getItemCount());
		ServerJobs.click(list.getChildAt(1));
		// Tapping the second row must put that plan's price on the pay button.
		assertEquals("立即开通 ¥45.00", vipButton.getText().toString());
		return buy;
	}

	@Test
	public void unpaidShowsTheFailure() throws Exception {
		BuyMemberActivity buy = openFromSettingsTab();
		ServerJobs.click(buy.findViewById(R.id.vip_button));
		ServerJobs.await(() -> buy.getString(R.string.th_6).equals(ShadowToast.getTextOfLatestToast()));
		// An absent product key means that no membership was recorded.
		assertNull(buy.getSharedPreferences("member", Context.MODE_PRIVATE).getString("product", null));

		ServerJobs.click(buy.findViewById(R.id.pay_agreement_bt));
		// The agreement button starts NewWebViewActivity, which is built from that intent to check
		// the URL its WebView loaded.
		NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
		assertEquals("https://www.appsite.example/appchanneldata/VipAgreement?source=official&aidx=62_",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void theOrderQueryAnswersUnpaidUnlessTheTestSetsPaid() throws Exception {
		BuyMemberActivity buy = openFromSettingsTab();
		// Only PayTask answers paid here while the server still answers unpaid, so the order query
		// shows its not-paid toast and nothing is saved.
		PayTask.setAnswerPaid(true);
		ServerJobs.click(buy.findViewById(R.id.vip_button));
		ServerJobs.await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(buy.getSharedPreferences("member", Context.MODE_PRIVATE).getString("product", null));
	}

	@Test
	public void paidIsQueriedAndSaved() throws Exception {
		BuyMemberActivity buy = openFromSettingsTab();
		PayTask.setAnswerPaid(true);
		ServerJobs.server().setAnswerPaid(true);
		ServerJobs.click(buy.findViewById(R.id.vip_button));
		// The saved product is awaited first and the success toast after it, since both may arrive
		// after the click returns.
		ServerJobs.await(() -> buy.getSharedPreferences("member", Context.MODE_PRIVATE).getString("product", null) != null);
		assertEquals("vip_year", buy.getSharedPreferences("member", Context.MODE_PRIVATE).getString("product", null));
		ServerJobs.await(() -> "支付成功，会员已开通".equals(ShadowToast.getTextOfLatestToast()));
	}
}
