package cn.dordanor.ZLStore.activity;

import static cn.dordanor.ZLStore.TestBackend.DEMO_UID;
import static cn.dordanor.ZLStore.TestBackend.waitFor;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.answerPermissions;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.next;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.shown;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.text;
import static cn.dordanor.ZLStore.fragment.UserFragmentTest.userTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {
    @Rule public TestBackend backend = new TestBackend();

    /** A real JPEG of that size. */
    static byte[] jpeg(int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** Taps a row of the popup window shown last. */
    static void choose(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The crop screen reads the picture it is given and writes a 480 x 480 square where asked; returns that. */
    static byte[] crop(Activity a, byte[] picture) throws Exception {
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertArrayEquals(picture, read(a.getContentResolver().openInputStream(crop.getData())));
        assertEquals(480, crop.getIntExtra("outputX", 0));
        byte[] square = jpeg(480, 480);
        try (OutputStream out = a.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(square);
        }
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        return square;
    }

    @Test
    public void avatarFromGalleryOrCameraIsCroppedAndSavedWithNameSexAndBirthday() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        backend.signIn();
        MainActivity main = userTab();
        main.findViewById(R.id.ll_userinfo).performClick();
        PersonalActivity p = next(main, PersonalActivity.class);
        assertTrue(waitFor(() -> text(p, R.id.et_membername).equals("小周")));
        assertEquals("女", text(p, R.id.tv_membersex));

        // 相册：系统的媒体库给出图片的路径
        final File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
        picked.getParentFile().mkdirs();
        byte[] photo = jpeg(800, 600);
        try (OutputStream out = new FileOutputStream(picked)) {
            out.write(photo);
        }
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{picked.getPath()});
                return c;
            }
            @Override public String getType(Uri u) { return "image/jpeg"; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        p.findViewById(R.id.ll_memberheadimg).performClick();
        choose(R.id.tv_pickphoto);
        answerPermissions(p, PackageManager.PERMISSION_GRANTED);
        Intent gallery = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(p, photo);

        // 拍照：相机把照片写进给它的 Uri
        p.findViewById(R.id.ll_memberheadimg).performClick();
        choose(R.id.tv_takephoto);
        answerPermissions(p, PackageManager.PERMISSION_GRANTED);
        Intent camera = shadowOf(p).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photo = jpeg(640, 480);
        try (OutputStream out = p.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(photo);
        }
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        byte[] avatar = crop(p, photo);

        ((EditText) p.findViewById(R.id.et_membername)).setText("周周");
        p.findViewById(R.id.ll_membersex).performClick();
        choose(R.id.tv_man);
        assertEquals("男", text(p, R.id.tv_membersex));
        p.findViewById(R.id.ll_memberbirthday).performClick();
        DatePickerDialog date = shown(DatePickerDialog.class);
        date.updateDate(1991, 6, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1991-07-01", text(p, R.id.tv_memberbirthday));

        p.findViewById(R.id.titlebar_left_img).performClick();
        CustomDialog save = shown(CustomDialog.class);
        assertEquals("是否保存修改", ((TextView) save.findViewById(R.id.dialog_content)).getText().toString());
        save.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(waitFor(p::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject me = backend.server().shop.user(DEMO_UID);
        assertEquals("周周", me.get("UserName").getAsString());
        assertEquals("1", me.get("Sex").getAsString());
        assertEquals("1991-07-01", me.get("Birthday").getAsString());
        String headImg = Constant.BASE_URL + me.get("HeadImg").getAsString();
        assertArrayEquals(avatar, read(new URL(headImg).openStream()));

        MainActivity again = userTab();
        assertTrue(waitFor(() -> again.findViewById(R.id.civ_userphoto).hasOnClickListeners()));
        again.findViewById(R.id.civ_userphoto).performClick();
        assertEquals(headImg, shadowOf(again).getNextStartedActivity().getStringExtra("url"));
    }
}
