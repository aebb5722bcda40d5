/*
 * Wraps one SharedPreferences store behind a process-wide singleton. Once init gets a key,
 * strings, ints, longs, floats and booleans are stored as AES-encrypted Base64 strings. Typed
 * reads go through getString, which decrypts. When a stored string will not decrypt, getString
 * rewrites it in encrypted form, and the numeric getters treat a ClassCastException from a plainly
 * stored number the same way, so data saved before encryption migrates on first read. The
 * encrypted flag and cipher set by init are shared by the getters, every EncryptedEditor and the
 * queue-file methods, which can save a Queue<String> to a private file through cipher streams.
 */
package com.cyvirio.android.acetm.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import com.cyvirio.android.acetm.b.Logger;

/**
 * Wrapper for {@link SharedPreferences} that encrypts stored values
 * with {@link AesCipher} once a key has been given to {@link #init(Context, String)}.
 */
public class EncryptedPreferences implements SharedPreferences {

    /** The wrapped {@link SharedPreferences} object. */
    private SharedPreferences prefs;

    /** A cipher object that implements the encryption algorithm. */
    private AesCipher cipher;

    /** Flag indicating if encryption mode is enabled. */
    private boolean encrypted;

    /**
     * The encrypted flag and cipher on this instance survive later getInstance calls, which only
     * replace the wrapped store.
     */
    private static EncryptedPreferences instance;

    /**
     * This is the file name under the app's files directory, shared by saveQueueObject and
     * loadQueueObject.
     */
    private static final String QUEUE_FILE_NAME = "_AceTM.SendQueue";

    private EncryptedPreferences() { }

    public synchronized static EncryptedPreferences getInstance(@NonNull SharedPreferences prefs) {
        if (instance == null) {
            instance = new EncryptedPreferences();
        }
        // The wrapped store is replaced on every call, so the most recent caller decides which
        // preferences every holder of the instance reads.
        instance.prefs = prefs;
        return instance;
    }

    public synchronized static EncryptedPreferences getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new EncryptedPreferences();
        }
        // Every caller gets the private preferences file named AceTM.
        instance.prefs = context.getSharedPreferences("AceTM", Context.MODE_PRIVATE);
        return instance;
    }

    /**
     * Sets the encryption mode. A null key disables encryption, any other key
     * enables it with an {@link AesCipher} built from that key.
     *
     * @param ignoredContext Not used.
     * @param key The key to use for encrypting and decrypting values.
     */
    public void init(Context ignoredContext, String key) {
        try {
            if(key == null) {
                // A null key only clears the flag; any earlier cipher object stays assigned but is
                // no longer used.
                encrypted = false;
            } else {
                encrypted = true;
                cipher = new AesCipher(key);
                Logger.warningPrint("###" + "AceTM" + " Start Encrypt Mode(일반 모드보다 성능이 제한될 수 있습니다.)###");
            }
        } catch (UnsupportedEncodingException e) {
            // Turns the checked encoding exception into an unchecked one. A key of the wrong
            // length throws from AesCipher instead.
            throw new IllegalStateException("암호화 생성중 UTF-8 인코딩 불가");
        }
    }

    @Override
    @Deprecated
    public Map<String, ?> getAll() {
        // Returns stored values as they are, so in encrypted mode strings and numbers come back as
        // ciphertext.
        return prefs.getAll();
    }

    @Override
    public @Nullable String getString(String key, String defValue) throws ClassCastException {

        // A missing key yields defValue, so value is null only when defValue is null. A key
        // holding a non-string throws ClassCastException out of this method, which the numeric
        // getters catch.
        String value = prefs.getString(key, defValue);
        String result = defValue;
        if(value == null) {
            result = null;
        } else {
            try {

                if(!encrypted) {
                    // In plain mode, a value ending in '=' after trimming Base64's trailing
                    // newline is treated as leftover ciphertext. The key is removed and defValue
                    // is returned.
                    if(value.trim().endsWith("=")) {
                        //Encoded value
                        edit().remove(key).apply();
                    } else {
                        result = value;
                    }
                } else if(value.equals(defValue)) {
                    //Default이 나오면 더이상 일이 없다.
                    result = value;
                } else  {
                    // This branch is skipped when the value equals the default. A missing key
                    // returns defValue, and decrypting, say, "0" would fail, so the catch below
                    // would write that default into storage.
                    result = cipher.aesDecode(value);
                }

            } catch (UnsupportedEncodingException | BadPaddingException | IllegalBlockSizeException | IllegalArgumentException | NoSuchPaddingException |java.security.InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException e) {  //If decryption goes wrong, we'll update the value with properly encrypted text
                // A value that will not decrypt is taken as plain text from before encryption was
                // enabled. It is stored again in encrypted form and returned unchanged.
                try {
                    Logger.infoPrint("비 암호화 모드에서 암호화 모드로 변경되어 변수가 자동 보정되었습니다.");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(key, cipher.aesEncode(value)).apply();
                    result = value;
                } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | IllegalArgumentException | NoSuchPaddingException |java.security.InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException e1) {
                    Logger.errorPrint("암호화 과정문 문제 발생 해당 변수를 강제 보정하였습니다.", e1);
                    // If re-encryption also fails, the key is dropped and result keeps defValue.
                    edit().remove(key).apply();
                }
            }
        }
        return result;
    }

    @Override
    @Deprecated
    @RequiresApi(api = 11)
    public @Nullable Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        int value = defValue;
        try {
            if(!encrypted){
                try {
                    value = prefs.getInt(key, defValue);
                } catch (ClassCastException e) {
                    // In plain mode, a string under this key, such as ciphertext left from
                    // encrypted mode, cannot be read as an int, so it is removed and defValue is
                    // returned.
                    edit().remove(key).apply();
                }
            } else {
                try {
                    // The default goes in as text so that a missing key comes back as that text.
                    // For example, defValue 7 becomes "7", which parses back to 7.
                    String ret = getString(key, Integer.toString(defValue));
                    // On a NumberFormatException the stored string is left in place and defValue
                    // is returned.
                    value = Integer.parseInt(ret);
                } catch (NumberFormatException e) {
                    //Encrypted, but value is not integer
                }
            }
        } catch (ClassCastException e) {
            //Still stored as a plain int, rewrite it in encrypted form
            value = prefs.getInt(key, defValue);
            // edit() returns an EncryptedEditor, so in encrypted mode putInt stores the value as
            // an encrypted string, and later reads take the decrypt path.
            SharedPreferences.Editor editor = edit();
            editor.putInt(key,value).apply();
        }
        return value;
    }

    @Override
    public long getLong(String key, long defValue) {
        long value = defValue;
        try {
            if(!encrypted){
                try {
                    value = prefs.getLong(key, defValue);
                } catch (ClassCastException e) {
                    edit().remove(key).apply();
                }
            } else {
                try {
                    // Follows the same scheme as getInt. For example, 10000000000 round-trips
                    // through the text "10000000000".
                    String ret = getString(key,Long.toString(defValue));
                    value = Long.parseLong(ret);
                } catch (NumberFormatException e) {
                    //Encrypted, but value is not long
                }
            }
        } catch (ClassCastException e) {
            //Still stored as a plain long, rewrite it in encrypted form
            value = prefs.getLong(key,defValue);
            SharedPreferences.Editor editor = edit();
            editor.putLong(key,value).apply();
        }
        return value;
    }

    @Override
    public float getFloat(String key, float defValue) {
        float value= defValue;
        try {
            if(!encrypted){
                try {
                    value = prefs.getFloat(key, defValue);
                } catch (ClassCastException e) {
                    edit().remove(key).apply();
                }
            } else {
                try {
                    String ret = getString(key, Float.toString(defValue));
                    // Float.toString and parseFloat round-trip the value. For example, 1.5f is
                    // stored as the encrypted form of "1.5".
                    value = Float.parseFloat(ret);
                } catch (NumberFormatException e) {
                    //Encrypted, but value is not float
                }
            }
        } catch (ClassCastException e) {
            //Still stored as a plain float, rewrite it in encrypted form
            value = prefs.getFloat(key, defValue);
            SharedPreferences.Editor editor = edit();
            editor.putFloat(key,value).apply();
        }
        return value;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        boolean value = defValue;
        try {
            if(!encrypted){
                try {
                    value = prefs.getBoolean(key, defValue);
                } catch (ClassCastException e) {
                    edit().remove(key).apply();
                }
            } else {
                try {
                    String ret = getString(key, Boolean.toString(defValue));
                    // parseBoolean yields true only for "true" in any letter case; any other text
                    // gives false.
                    value = Boolean.parseBoolean(ret);
                } catch (NumberFormatException e) {
                    //Encrypted, but value is not boolean
                }
            }
        } catch (ClassCastException e) {
            //Still stored as a plain boolean, rewrite it in encrypted form
            value = prefs.getBoolean(key,defValue);
            // This has the same effect as in getInt: putBoolean on an EncryptedEditor writes
            // "true" or "false" encrypted.
            SharedPreferences.Editor editor = edit();
            editor.putBoolean(key,value).apply();
        }
        return value;
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public EncryptedEditor edit() {
        // Each call wraps a fresh underlying editor, so each remove inside the getters is applied
        // on its own.
        return new EncryptedEditor(prefs.edit());
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(
            OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Reads the outer encrypted flag and cipher at each put, not when the editor is created, so
     * init between edit() and a put changes how that put is stored.
     */
    public class EncryptedEditor implements Editor {

        /** The Editor object from the wrapped {@link SharedPreferences} object. */
        private  Editor editor;

        /**
         * Constructor initializes the {@link Editor} object.
         *
         * @param editor The {@link Editor} object from the wrapped {@link SharedPreferences} object.
         */
        private EncryptedEditor(Editor editor) {
            this.editor = editor;
        }

        @Override
        public EncryptedEditor putString(String key, String value) {
            try {
                // Null values skip encryption and reach the wrapped editor unchanged.
                if(encrypted && value != null) {
                    value = cipher.aesEncode(value);
                    editor.putString(key, value);
                } else {
                    editor.putString(key, value);
                }
            } catch (UnsupportedEncodingException | IllegalBlockSizeException | BadPaddingException | NoSuchPaddingException |java.security.InvalidKeyException | InvalidAlgorithmParameterException | NoSuchAlgorithmException e) {
                e.printStackTrace();
                // On failure the key is removed in this same edit, so the pending change clears it
                // rather than writing unencrypted text.
                editor.remove(key);
            }

            return this;
        }

        @Override
        public @Deprecated @RequiresApi(api = 11) EncryptedEditor putStringSet(String key, Set<String> values) {
            // Sets are stored unencrypted in either mode.
            editor.putStringSet(key, values);
            return this;
        }

        @Override
        public EncryptedEditor putInt(String key, int value) {
            if(!encrypted){
                editor.putInt(key, value);
                return this;
            } else {

                // For example, putInt("n", 42) stores the encrypted form of "42", which getInt
                // decrypts and parses.
                return putString(key,Integer.toString(value));
            }
        }

        @Override
        public EncryptedEditor putLong(String key, long value) {
            if(!encrypted){
                editor.putLong(key, value);
                return this;
            } else {

                return putString(key,Long.toString(value));
            }
        }

        @Override
        public EncryptedEditor putFloat(String key, float value) {
            if(!encrypted){
                editor.putFloat(key,value);
                return this;
            } else {

                return putString(key,Float.toString(value));
            }
        }

        @Override
        public EncryptedEditor putBoolean(String key, boolean value) {
            if(!encrypted){
                editor.putBoolean(key, value);
                return this;
            } else {

                return putString(key,Boolean.toString(value));
            }
        }

        @Override
        public EncryptedEditor remove(String key) {
            editor.remove(key);
            return this;
        }

        @Override
        public EncryptedEditor clear() {
            editor.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // Nothing reaches the store until commit or apply, whether the value was encrypted or
            // passed through.
            return editor.commit();
        }

        @Override
        public void apply() {
            editor.apply();
        }
    }

    /**
     * Synchronized with loadQueueObject on the singleton, so saving and loading do not interleave
     * through this instance. A null queue leaves any existing file untouched.
     */
    public synchronized void saveQueueObject(Context context, Queue<String> queue) {
        if(queue == null) {
            return;
        }

        File file = new File(context.getFilesDir(), QUEUE_FILE_NAME);
        ObjectOutputStream out = null;
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(file);
            OutputStream streamOut;
            if(encrypted) {
                // In encrypted mode the serialized bytes pass through AES/CBC, so the file must
                // later be loaded with the same mode and key.
                streamOut = new CipherOutputStream(fileOut, cipher.getEncryptCipher());
            } else {
                streamOut = fileOut;
            }
            out = new ObjectOutputStream(streamOut);
            // writeObject needs a Serializable queue. Otherwise it throws an IOException, which
            // reaches the catch and deletes the file.
            out.writeObject(queue);
        } catch(IOException|NoSuchPaddingException|InvalidKeyException|InvalidAlgorithmParameterException|NoSuchAlgorithmException e) {
            Logger.errorPrint(context, "###Not Write File###", e);
            // The partly written file is deleted, so the next load sees no file and returns an
            // empty queue.
            file.delete();
        } finally {
            if(out != null) {
                try {
                    // Closing the ObjectOutputStream closes the whole chain. For a
                    // CipherOutputStream this also writes the final padded block, which the file
                    // needs in order to decrypt.
                    out.close();
                } catch (IOException e) {
                    //ignored
                }
            } else if(fileOut != null) {
                try {
                    // Only the file stream exists when setup failed before the ObjectOutputStream
                    // was built.
                    fileOut.close();
                } catch (IOException e) {
                    //ignored
                }
            }
        }
    }

    public synchronized Queue<String> loadQueueObject(Context context) {

        File file = new File(context.getFilesDir(), QUEUE_FILE_NAME);
        // Starts empty, so a missing or unreadable file yields an empty LinkedList rather than
        // null.
        Queue<String> queue = new LinkedList<>();

        if(file.exists()) {
            ObjectInputStream in = null;
            FileInputStream fileIn = null;
            try {

                fileIn = new FileInputStream(file);
                InputStream streamIn;
                if(encrypted) {
                    // The file is decrypted with the current key and IV, which must match those
                    // used when it was saved.
                    streamIn = new CipherInputStream(fileIn, cipher.getDecryptCipher());
                } else {
                    streamIn = fileIn;
                }
                in = new ObjectInputStream(streamIn);
                // The cast is unchecked, so the element types are not verified here.
                queue = (Queue<String>) in.readObject();

            } catch (IOException|NoSuchPaddingException|InvalidKeyException|InvalidAlgorithmParameterException|NoSuchAlgorithmException e) {
                Logger.errorPrint(context, "###Not Load File###", e);
                // The file is deleted on any read failure, so its queued entries are dropped and
                // the next load starts empty.
                file.delete();
            } catch (ClassNotFoundException e) {
                Logger.errorPrint(context, "###Queue File Broken###", e);
                file.delete();
                // Returns the still-empty queue; the finally block closes the streams before the
                // method exits.
                return queue;
            } finally {
                if(in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        //ignored
                    }
                } else if(fileIn != null) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                        //ignored
                    }
                }
            }
        }

        return queue;
    }
}
