/*
 * Tests the balance screen and the screens it opens, using the signed-in demo user whose balance
 * starts at 413.00. The balance helper reaches MyBalanceActivity through the user tab and waits
 * for that figure, so every test starts from a loaded balance. backend.balance() is then read to
 * show which actions changed money on the server and which did not. The tests cover recharge
 * grades and payment choices, withdrawal checks, the record list with its type filter, and record
 * paging across a failed request and a resume.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.Screens.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.fill;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.page;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.text;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.dropdownmenu.DropDownMenu;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyBalanceActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    static MyBalanceActivity balance() throws Exception {
        MainActivity main = userTab();
        main.findViewById(R.id.ll_useraccount).performClick();
        MyBalanceActivity b = next(MyBalanceActivity.class);
        // The balance arrives from the server, so the wait ends only when the demo figure is
        // shown; callers can then read it without waiting again.
        assertTrue(waitFor(() -> text(b, R.id.tv_balance).equals("¥  413.00")));
        return b;
    }

    @Test
    public void gradesOpenTheRechargeWhichComesBackUnpaid() throws Exception {
        backend.signIn();
        MyBalanceActivity b = balance();
        RecyclerView grades = b.findViewById(R.id.rv_preferentialinformation);
        assertTrue(waitFor(() -> grades.getChildCount() == 3));
        // Row 1 is checked for its offer text and, after the click, for the amount the charge
        // screen shows, tying the row to the recharge it opens.
        assertEquals("充值满300送40元优惠券",
                ((TextView) grades.getChildAt(1).findViewById(R.id.tv_preferentialcontent)).getText().toString());

        grades.getChildAt(1).performClick();
        ChargeImmediatelyActivity c = next(ChargeImmediatelyActivity.class);
        assertEquals("¥ 300", text(c, R.id.tv_paymoney));
        c.findViewById(R.id.btn_pay).performClick();
        // The first pay click uses whatever method is preselected and expects the install-WeChat
        // toast, so WeChat is the default here; only after choosing Alipay does the
        // cancelled-payment toast come.
        assertTrue(waitFor(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast())));
        c.findViewById(R.id.ll_alipay).performClick();
        c.findViewById(R.id.btn_pay).performClick();
        assertTrue(waitFor(() -> "付款取消".equals(ShadowToast.getTextOfLatestToast())));
        // Neither failed attempt may change the server balance.
        assertEquals("413.00", backend.balance());

        c.findViewById(R.id.tv_registernow).performClick();
        assertTrue(page(next(RechargeActivity.class)).contains("<p>充值满300元送40元优惠券</p>"));
    }

    @Test
    public void withdrawalRefusesEmptyFieldsLessThan100AndMoreThanTheBalance() throws Exception {
        backend.signIn();
        MyBalanceActivity b = balance();
        b.findViewById(R.id.tv_applywithdrawal).performClick();
        ApplyWithdrawalActivity w = next(ApplyWithdrawalActivity.class);
        assertEquals("¥  413.00", text(w, R.id.tv_canwithdrawalamount));
        int[] ids = {R.id.et_withdrawalamount, R.id.et_bankcardnumber, R.id.et_cardholder, R.id.et_cardholdertel, R.id.et_bankname};
        // Five of six fields are filled and the bank address is left out, so the empty-field check
        // names it even though 200 is a valid amount.
        fill(w, R.id.btn_submit, ids, "200", "6222020000000000", "周敏", "13800138000", "工商银行");
        assertEquals("请输入开户行地址", ShadowToast.getTextOfLatestToast());
        // Later fill calls set only the listed fields and the others keep their earlier text; 99.5
        // then trips the minimum of 100.
        fill(w, R.id.btn_submit, new int[]{R.id.et_bankadress, R.id.et_withdrawalamount}, "文三路支行", "99.5");
        assertEquals("提现金额不能小于100", ShadowToast.getTextOfLatestToast());
        int[] money = {R.id.et_withdrawalamount};
        // A lone "." is not a number and gets its own message, apart from the minimum check.
        fill(w, R.id.btn_submit, money, ".");
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        // 413.01 is one cent over the 413.00 balance, the smallest amount that must be refused as
        // insufficient, and the server balance stays put.
        fill(w, R.id.btn_submit, money, "413.01");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("413.00", backend.balance());

        fill(w, R.id.btn_submit, money, "200");
        assertTrue(waitFor(w::isFinishing));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // The accepted 200 is deducted on the server: 413.00 − 200 = 213.00.
        assertEquals("213.00", backend.balance());

        // 余额还没到就点了申请提现
        ApplyWithdrawalActivity early = Robolectric.buildActivity(ApplyWithdrawalActivity.class).setup().get();
        // All six fields are valid and the server holds 213.00, yet submitting at once is refused,
        // so the screen's check fails while its own balance has not loaded.
        fill(early, R.id.btn_submit, new int[]{R.id.et_withdrawalamount, R.id.et_bankcardnumber, R.id.et_cardholder,
                R.id.et_cardholdertel, R.id.et_bankname, R.id.et_bankadress}, "200", "6222020000000000", "周敏", "13800138000", "工商银行", "文三路支行");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    /** The rows shown: record name and amount. */
    static String records(BalanceRecordActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_balancerecord);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_recordname);
            // Children without a name view, such as a footer row, are skipped; each kept row adds
            // name, amount and ";" so the whole list compares as one string.
            if (name != null) b.append(name.getText()).append(((TextView) rv.getChildAt(i).findViewById(R.id.tv_recordamount)).getText()).append(";");
        }
        return b.toString();
    }

    @Test
    public void balanceRecordsShowPlusAndMinusAndTheTypeMenuFiltersThem() throws Exception {
        backend.signIn();
        MyBalanceActivity b = balance();
        b.findViewById(R.id.tv_balancerecord).performClick();
        BalanceRecordActivity r = next(BalanceRecordActivity.class);
        // Only the prefix is compared: the first two rows must be spending entries with a minus
        // sign, whatever the rest of the page holds.
        assertTrue(waitFor(() -> records(r).startsWith("消费- ¥  177;消费- ¥  166;")));

        DropDownMenu menu = r.findViewById(R.id.dm_filter);
        assertTrue(waitFor(() -> menu.getChildCount() == 1));
        menu.getChildAt(0).performClick();
        // The type menu opens as a popup whose content is a ListView; item 0 is all types and item
        // 1 is recharge.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("全部", types.getAdapter().getItem(0));
        assertEquals("充值", types.getAdapter().getItem(1));
        // Picking position 1 must reload the list with only the three recharges, each shown with a
        // plus sign.
        types.performItemClick(null, 1, 1);
        assertTrue(waitFor(() -> records(r).equals("充值+ ¥  500;充值+ ¥  500;充值+ ¥  500;")));
    }

    @Test
    @Config(qualifiers = "w360dp-h400dp") // 小屏：一页5条放不下，滑到底才加载下一页
    public void failedRecordPageIsAskedForAgainAndComingBackShowsTheFirstPage() throws Exception {
        backend.signIn();
        ActivityController<BalanceRecordActivity> c = Robolectric.buildActivity(BalanceRecordActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_balancerecord);
        // The first page is 5 records plus one footer row, hence 6 items.
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 5 + 1));
        // 网络不通时翻页：提示出错；恢复后再滑到底，第二页照样来
        Constant.BASE_URL = "http://127.0.0.1:1/Api/";
        // With BASE_URL pointing at a port with no server, the page-2 request triggered by
        // reaching the footer fails with the network toast.
        rv.smoothScrollToPosition(5);
        assertTrue(waitFor(() -> "网络请求失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        Constant.BASE_URL = backend.server().url();
        // Going back to the top and waiting until the first row sits at 0 lets the next scroll
        // reach the footer afresh, which asks for page 2 again.
        rv.smoothScrollToPosition(0);
        assertTrue(waitFor(() -> rv.getChildAt(0).getTop() == 0));
        rv.smoothScrollToPosition(5);
        // 10 records plus the footer: page 2 arrived once, after the failure.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 10 + 1));
        // 回到本页：从第一页重新显示，不再追加一遍
        c.pause().resume();
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 5 + 1));
    }
}
