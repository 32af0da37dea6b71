/*
 * Inherits all splash behaviour from BaseSplashActivity, adding no members.
 */
package com.example.mobileinfo;

import com.base.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
}
