/*
 * Derives a 12-character device serial from the SHA-256 hex digest of ANDROID_ID, or of the build
 * fingerprint when that id is empty. It loads a saved "A-B-C" code from a file and checks each
 * part separately against the serial, Global.G_Key and the part's index. Create must run before
 * RegSoft, because RegSoft writes to and reloads from the path that Create stored.
 */
package me.MelteNex.XingMing;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Registration check. Fsoftsn is this device's serial; a registration code has three parts
 * "A-B-C", and each ChkNum checks its part one way against the serial and Global.G_Key, so the app
 * itself holds no way to make a code.
 */
public class CSoftReg {
	public String Fsoftsn = "";
	private String m_sFile = "";
	private String[] m_sPart = { "", "", "" };

	public CSoftReg(Activity activity) {
		String sId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (sId == null || sId.length() == 0) sId = Build.FINGERPRINT;
		// When neither id is available, Fsoftsn stays empty, and ChkPart then fails for every
		// part.
		if (sId != null && sId.length() > 0) Fsoftsn = Digest(sId).substring(0, 12).toUpperCase();
	}

	// 读取保存的注册码
	public void Create(String sFile) {
		m_sFile = sFile;
		try {
			SetCode(new String(Files.readAllBytes(new File(sFile).toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			SetCode("");
		}
	}

	private void SetCode(String sCode) {
		String[] s = sCode.trim().split("-");
		// Parts beyond the third are ignored, and missing parts become empty strings that ChkPart
		// rejects.
		for (int i = 0; i < 3; i++) m_sPart[i] = i < s.length ? s[i].trim() : "";
	}

	private static String Digest(String s) {
		try {
			// Lowercase hex with two digits per byte, so a SHA-256 digest gives 64 characters.
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private boolean ChkPart(int i) {
		if (Fsoftsn.length() == 0 || m_sPart[i].length() == 0) return false;
		// A part passes when the digest of key plus part starts with the first 12 hex characters
		// of the digest of serial, key and part index.
		String sWant = Digest(Fsoftsn + Global.G_Key + i).substring(0, 12);
		return Digest(Global.G_Key + m_sPart[i]).startsWith(sWant);
	}

	public boolean ChkNumA() {
		return ChkPart(0);
	}

	public boolean ChkNumB() {
		return ChkPart(1);
	}

	public boolean ChkNumC() {
		return ChkPart(2);
	}

	// 校验输入的注册码，正确时保存
	public boolean RegSoft(String sCode) {
		SetCode(sCode);
		if (!(ChkNumA() && ChkNumB() && ChkNumC())) {
			// A rejected code is replaced in memory by the saved one again, so one wrong entry
			// does not undo an earlier registration.
			Create(m_sFile);
			return false;
		}
		// The file is written only after all three parts pass. A write error still returns false
		// even though the new parts are already held in memory.
		try (FileOutputStream fos = new FileOutputStream(m_sFile)) {
			fos.write(sCode.trim().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			return false;
		}
		return true;
	}
}
