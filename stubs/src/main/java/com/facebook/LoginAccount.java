// Part of the Facebook SDK stand-in: reads the Facebook account put in
// <standin.dir>/facebook/account.json ({"id","email","name"}), the only one that can log in.
package com.facebook;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class LoginAccount {

    private LoginAccount() {
    }

    public static JSONObject read() {
        File file = new File(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir") + "/pakbond-standin"), "facebook/account.json");
        try {
            return file.exists() ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
