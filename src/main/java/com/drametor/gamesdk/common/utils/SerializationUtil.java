/*
 * Turns a Serializable object into Base64 text through Java serialization, and back again. Both
 * directions swallow every error, returning an empty string or null.
 */
package com.drametor.gamesdk.common.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象 <-> Base64 文本 (Java序列化), 用于存到 SharedPreferences
 */
public class SerializationUtil {

    public static String getSerializationString(Object object) {
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream();
             ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(object);
            // flush pushes buffered data into bos before its bytes are read. The close from
            // try-with-resources happens only after the return value is built.
            oos.flush();
            return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // An object that is not Serializable makes writeObject throw, so the result is an
            // empty string.
            return "";
        }
    }

    public static Object getDeserializationObject(String text) {
        // Empty text returns null before decoding. Bad Base64 or a missing class also returns
        // null, so a stored null cannot be told apart from a failure.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return ois.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
