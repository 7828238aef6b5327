package com.zenvaro.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The account's permissions (co-managers) screen. AccountDetailsFragment starts it with the
 * account in "key_account"; the button that opens it is never made visible.
 */
public class PermissionActivity extends AppCompatActivity {
}
