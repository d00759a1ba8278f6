/*
 * Checks decryption of device-encrypted data in two ways: the API's decryptData on raw bytes, and
 * the image loader reading local files through a decrypt scheme with the password saved for a
 * device serial. One private helper builds payloads in the device layout, and another encodes a
 * small blank JPEG, so a good decrypt shows as a bitmap 32 pixels wide and a bad one as null. The
 * second test also has the loader fetch a picture from the cloud stub by POST and checks that the
 * serial reaches the server as a parameter.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.videogo.universalimageloader.core.DisplayImageOptions;
import com.videogo.universalimageloader.core.ImageLoader;
import com.videogo.universalimageloader.core.download.DecryptFileInfo;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class OblatixAPIDecryptTest extends CloudTestBase {

    /** The device format: 16 bytes, the hex MD5 of the MD5 of the password, then AES/CBC. */
    private static byte[] encrypt(byte[] plain, String password) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the password's bytes in the platform charset, cut or zero-padded to 16, so
        // "ABCDEF" gives 6 bytes followed by 10 zeros; with the fixed IV, equal inputs always give
        // equal output.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(password.getBytes(), 16), "AES"),
                new IvParameterSpec("0123456700000000".getBytes()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Sixteen zero bytes followed by the 32 ASCII hex digits put the ciphertext at offset 48;
        // the 21-byte text below pads to 32 bytes, making 80 in all.
        out.write(new byte[16]);
        out.write(MD5Util.getMD5String(MD5Util.getMD5String(password)).getBytes(StandardCharsets.US_ASCII));
        out.write(cipher.doFinal(plain));
        return out.toByteArray();
    }

    /**
     * Encodes an all-black 32x24 image, so a decoded width of 32 shows that the bytes made the
     * round trip.
     */
    private static byte[] jpeg() throws Exception {
        BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void dataDecryptsWithTheRightPasswordOnly() throws Exception {
        byte[] plain = "a picture of the yard".getBytes(StandardCharsets.UTF_8);
        byte[] data = encrypt(plain, "ABCDEF");
        assertArrayEquals(plain, api.decryptData(data, "ABCDEF"));
        // A wrong password or a null password must give null, not garbage bytes or an exception.
        assertNull(api.decryptData(data, "WRONG1"));
        assertNull(api.decryptData(data, null));
        // Cutting to 40 bytes ends inside the 48-byte header and leaves no ciphertext at all.
        assertNull(api.decryptData(Arrays.copyOf(data, 40), "ABCDEF"));
    }

    @Test
    public void imageLoaderShowsDecryptedPicturesAndPostsForThem() throws Exception {
        // Stores SECRET1 for serial D5 under the current user, which DecryptFileInfo("D5", null)
        // points the downloader at; bad.enc is sealed with another password and must yield null.
        DevPwdUtil.saveVerifyCodePwd(LocalInfo.getInstance().getContext(), "D5", "SECRET1",
                LocalInfo.getInstance().getUserName());
        File dir = new File(LocalInfo.getInstance().getFilePath());
        File good = new File(dir, "good.enc");
        File bad = new File(dir, "bad.enc");
        Files.write(good.toPath(), encrypt(jpeg(), "SECRET1"));
        Files.write(bad.toPath(), encrypt(jpeg(), "OTHER22"));
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .extraForDownloader(new DecryptFileInfo("D5", null)).build();

        Bitmap picture = ImageLoader.getInstance().loadImageSync("decrypt://" + good.getAbsolutePath(), options);
        assertNotNull(picture);
        assertEquals(32, picture.getWidth());
        assertNull(ImageLoader.getInstance().loadImageSync("decrypt://" + bad.getAbsolutePath(), options));

        cloud.putFile("/picture/p1", jpeg());
        DisplayImageOptions post = new DisplayImageOptions.Builder().method(true).build();
        // method(true) makes the loader POST, and the serial=D5 suffix is expected to arrive as a
        // form field, which is how the last assertion reads it.
        assertNotNull(ImageLoader.getInstance().loadImageSync(cloud.getUrl() + "/picture/p1&serial=D5", post));
        assertEquals("POST", cloud.getMethod("/picture/p1"));
        assertEquals("D5", cloud.getRequests("/picture/p1").get(0).get("serial"));
    }
}
