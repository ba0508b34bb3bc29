package com.ju.lib.datacommunication.network.http.core.signature;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * Checks a JSON reply signed by the server: the reply's top-level object carries the member
 * {@code "signatureServer":"<Base64>"}, whose value is the RSA/ECB/PKCS1Padding encryption, with the
 * private key matching {@link HiCloudKey#PUBLIC_KEY}, of the MD5 digest of the UTF-8 reply text
 * without that member (and the comma that joined it). The verified text, without the member, is
 * handed on.
 */
public final class JsonSignature implements ISignature {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String FIELD = "signatureServer";
    /** The member with the comma before it (any member but the first). */
    private static final Pattern LEADING_COMMA = Pattern.compile(
            "\\s*,\\s*\"" + FIELD + "\"\\s*:\\s*\"([^\"]*)\"");
    /** The member with the comma after it, if any (the first or only member). */
    private static final Pattern TRAILING_COMMA = Pattern.compile(
            "\"" + FIELD + "\"\\s*:\\s*\"([^\"]*)\"\\s*,?\\s*");

    private final Key mKey;

    private JsonSignature(Key key) {
        this.mKey = key;
    }

    public static JsonSignature createJsonSignature() {
        return new JsonSignature(HiCloudKey.getPublicKey());
    }

    /**
     * The web app store's replies are signed the same way, with the same key.
     */
    public static ISignature createAppStoreSignature() {
        return new JsonSignature(HiCloudKey.getPublicKey());
    }

    @Override
    public String verifySigner(String src) throws SignatureException {
        if (src == null) {
            throw new SignatureException("src is empty! ");
        }
        Matcher m = LEADING_COMMA.matcher(src);
        if (!m.find()) {
            m = TRAILING_COMMA.matcher(src);
            if (!m.find()) {
                throw new SignatureException("Signature is empty! ");
            }
        }
        String content = src.substring(0, m.start()) + src.substring(m.end());
        // A JSON writer may have escaped the slashes of the Base64 text.
        String signature = m.group(1).replace("\\/", "/");
        return verifySigner(content, signature);
    }

    @Override
    public String verifySigner(String src, String signature) throws SignatureException {
        if (src == null) {
            throw new SignatureException("src is empty! ");
        }
        if (signature == null || signature.isEmpty()) {
            throw new SignatureException("Signature is empty! ");
        }
        boolean ok;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKey);
            byte[] digest = cipher.doFinal(Base64.decode(signature, Base64.DEFAULT));
            ok = MessageDigest.isEqual(digest, HiCloudKey.md5(src.getBytes(UTF_8)));
        } catch (Exception e) {
            throw new SignatureException("Signature verify error! ", e);
        }
        if (!ok) {
            throw new SignatureException("Signature verify error! ");
        }
        return src;
    }
}
