/*
 * Drives the profile screen end to end against the test backend. The avatar is picked from the
 * gallery or taken with the camera, passed through a crop step and uploaded, and name, sex and
 * birthday are saved together behind a confirm dialog. The helpers open the profile from the user
 * tab and make real JPEG bytes. They play the part of the system screens by answering the intents
 * the activity starts through shadowOf(...).receiveResult. The crop helper checks that crop gets
 * exactly the chosen picture, so each avatar step must run in the order pick, crop, save. A third
 * test changes the phone through ModifyPhoneActivity and feeds its result back.
 */
package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.activity.Screens.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.answerPermissions;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.fill;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.shown;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.text;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;
import cn.dordanor.ZLStore.Constant;
import cn.dordanor.ZLStore.R;
import cn.dordanor.ZLStore.TestBackend;
import cn.dordanor.ZLStore.dialog.CustomDialog;
import com.google.gson.JsonObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    static PersonalActivity profile() throws Exception {
        // Callers sign in first. The wait below holds until the profile request has filled the
        // name field from the demo user's record.
        MainActivity main = userTab();
        main.findViewById(R.id.ll_userinfo).performClick();
        PersonalActivity p = next(PersonalActivity.class);
        assertTrue(waitFor(() -> text(p, R.id.et_membername).equals("小周")));
        return p;
    }

    /** A real JPEG of that size, written to out. */
    static byte[] jpeg(int w, int h, OutputStream out) throws Exception {
        // The picture is encoded once into b, so the bytes written to out can also be returned for
        // comparison. The try block closes out, so a file or resolver stream is complete before
        // anything reads it.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", b);
        try (OutputStream o = out) {
            o.write(b.toByteArray());
        }
        return b.toByteArray();
    }

    static byte[] read(InputStream in) throws Exception {
        try (InputStream i = in) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Copies one byte at a time until read returns -1. The try closes the stream for the
            // caller.
            for (int c; (c = i.read()) >= 0; ) b.write(c);
            return b.toByteArray();
        }
    }

    /** Taps a row of the popup shown last, then answers the permission request if there is one. */
    static Intent choose(Activity a, int id) {
        // The popup is looked up through the application shadow, because it hangs off no view the
        // test holds. The looper idle lets the click's posted work start its intent.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ask = shadowOf(a).peekNextStartedActivity();
        // Only a permission request is answered here. For any other row, the peeked intent is the
        // one returned.
        if (ask != null && ask.getAction().endsWith("REQUEST_PERMISSIONS")) answerPermissions(a, PackageManager.PERMISSION_GRANTED);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The crop screen reads the picture and writes a 480 x 480 square where it is told; returns that. */
    static byte[] crop(Activity a, byte[] picture) throws Exception {
        // Must follow a gallery or camera result, because that result is what makes the activity
        // start the crop intent taken here.
        Intent crop = shadowOf(a).getNextStartedActivity();
        // The crop input Uri must hold exactly the chosen bytes, for example the 800 x 600 gallery
        // picture, not a re-encoded copy.
        assertArrayEquals(picture, read(a.getContentResolver().openInputStream(crop.getData())));
        assertEquals(480, crop.getIntExtra("outputX", 0));
        // The crop output goes where EXTRA_OUTPUT points. The returned square is what the server
        // must later hold as HeadImg.
        byte[] square = jpeg(480, 480, a.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // RESULT_OK comes with no data intent, so the activity has to take the cropped picture
        // from the output Uri it chose.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        return square;
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedAndSavedWithNameSexAndBirthday() throws Exception {
        // Marked as mounted so the activity treats external storage as usable for the picture
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend.signIn();
        PersonalActivity p = profile();
        assertEquals("女", text(p, R.id.tv_membersex));

        // 相册：系统媒体库给出所选图片的路径
        final File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        picked.getParentFile().mkdirs();
        byte[] photo = jpeg(800, 600, new FileOutputStream(picked));
        // Registered under the authority "media", this provider answers every query with one row
        // whose DATA column is the picked file's path, whatever Uri or projection is asked for.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{picked.getPath()});
                return c;
            }
            public String getType(Uri u) { return "image/jpeg"; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        p.findViewById(R.id.ll_memberheadimg).performClick();
        Intent gallery = choose(p, R.id.tv_pickphoto);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The 7 in the Uri is never checked, because the provider above returns the same path for
        // any Uri.
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(p, photo);

        // 拍照：相机把照片写进给它的 Uri
        p.findViewById(R.id.ll_memberheadimg).performClick();
        Intent camera = choose(p, R.id.tv_takephoto);
        // The test writes a 640 x 480 JPEG to the Uri in EXTRA_OUTPUT and returns RESULT_OK with
        // no data, as a camera app does.
        photo = jpeg(640, 480, p.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        // Only this second crop is kept, because the saved avatar must be the later picture.
        byte[] avatar = crop(p, photo);

        ((EditText) p.findViewById(R.id.et_membername)).setText("周周");
        p.findViewById(R.id.ll_membersex).performClick();
        // The returned intent is ignored, because the sex popup row starts nothing the test needs.
        choose(p, R.id.tv_man);
        assertEquals("男", text(p, R.id.tv_membersex));
        p.findViewById(R.id.ll_memberbirthday).performClick();
        DatePickerDialog date = shown(DatePickerDialog.class);
        // DatePicker months count from zero, so month 6 is July and the field shows 1991-07-01.
        date.updateDate(1991, 6, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1991-07-01", text(p, R.id.tv_memberbirthday));

        // 头像上传时服务器出错：提示后仍可再存
        p.findViewById(R.id.titlebar_left_img).performClick();
        shown(CustomDialog.class).findViewById(R.id.dialog_confirm).performClick();
        Constant.BASE_URL = backend.server().url().replace("/Api/", "/Down/");
        assertTrue(waitFor(() -> "服务器异常（404）".equals(ShadowToast.getTextOfLatestToast())));
        // Restored so the second attempt reaches the API. The screen must still accept a save
        // after the failed one.
        Constant.BASE_URL = backend.server().url();

        p.findViewById(R.id.titlebar_left_img).performClick();
        CustomDialog save = shown(CustomDialog.class);
        // Back with unsaved edits asks for confirmation instead of closing at once.
        assertEquals("是否保存修改", ((TextView) save.findViewById(R.id.dialog_content)).getText().toString());
        save.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(waitFor(p::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject me = backend.server().shop.user(DEMO_UID);
        // Joined into one string so a single assertion checks all three fields. Choosing the man
        // row is stored as Sex "1".
        assertEquals("周周 1 1991-07-01", me.get("UserName").getAsString() + " " + me.get("Sex").getAsString() + " "
                + me.get("Birthday").getAsString());
        // HeadImg is a path relative to BASE_URL. Reading it back must yield exactly the cropped
        // square, not the camera photo.
        String headImg = Constant.BASE_URL + me.get("HeadImg").getAsString();
        assertArrayEquals(avatar, read(new URL(headImg).openStream()));

        MainActivity main = userTab();
        // The photo becomes clickable only after the user tab has loaded the profile, hence the
        // wait. The click opens a screen with the full image URL as its "url" extra.
        assertTrue(waitFor(() -> main.findViewById(R.id.civ_userphoto).hasOnClickListeners()));
        main.findViewById(R.id.civ_userphoto).performClick();
        assertEquals(headImg, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void backBeforeTheProfileArrivesClosesAndEditsOutliveAReturn() throws Exception {
        backend.signIn();
        // Built directly and closed at once, before the profile answer can arrive. Back then
        // finishes without showing the save dialog.
        PersonalActivity early = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        early.findViewById(R.id.titlebar_left_img).performClick();
        assertTrue(early.isFinishing());

        // 改了名字，去拍照或选图后回到本页
        ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity p = c.get();
        assertTrue(waitFor(() -> text(p, R.id.et_membername).equals("小周")));
        ((EditText) p.findViewById(R.id.et_membername)).setText("周周");
        // Pausing and resuming is what a trip to the camera or gallery does to this screen.
        c.pause().resume();
        // Runs the main looper for about a second in 10 ms steps, so any reload started by
        // onResume has time to land before the check.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The typed name survives, so resuming does not overwrite edits with the server's copy.
        assertEquals("周周", text(p, R.id.et_membername));
    }

    @Test
    public void newPhoneNeedsAValidNumberAndItsCodeAndReachesTheProfile() throws Exception {
        backend.signIn();
        PersonalActivity p = profile();
        p.findViewById(R.id.ll_membertel).performClick();
        // Peeked before next() consumes it, because receiveResult later needs the very intent the
        // activity started for its result.
        Intent asked = shadowOf(p).peekNextStartedActivityForResult().intent;
        ModifyPhoneActivity m = next(ModifyPhoneActivity.class);
        int[] ids = {R.id.et_usertel, R.id.et_verifycode};
        // Ten digits is too short, so neither asking for a code nor confirming sends anything, and
        // the backend holds no code for that number.
        fill(m, R.id.btn_getverifycode, ids, "1380013800", "");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(m, R.id.btn_confirm, ids, "1380013800", "123456");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(backend.smsCode("1380013800"));

        fill(m, R.id.btn_getverifycode, ids, "13700001111", "");
        // The backend generates the code and the test reads it back, so the confirm below uses the
        // real value.
        assertTrue(waitFor(() -> backend.smsCode("13700001111") != null));
        fill(m, R.id.btn_confirm, ids, "13700001111", backend.smsCode("13700001111"));
        assertTrue(waitFor(m::isFinishing));
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13700001111", backend.server().shop.user(DEMO_UID).get("Mobile").getAsString());
        // Hands ModifyPhoneActivity's result code and intent back to the profile, which updates
        // the phone field from them.
        shadowOf(p).receiveResult(asked, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals("13700001111", text(p, R.id.et_membertel));
        // A changed phone alone is not an unsaved edit, so back finishes at once with no dialog.
        p.findViewById(R.id.titlebar_left_img).performClick();
        assertTrue(p.isFinishing());
    }
}
