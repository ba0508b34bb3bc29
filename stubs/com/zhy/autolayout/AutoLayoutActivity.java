// Stand-in for AutoLayout's AutoLayoutActivity (library not served): its users need only the
// support FragmentActivity it extends; layouts are not rescaled.
package com.zhy.autolayout;

import android.support.v4.app.FragmentActivity;

public class AutoLayoutActivity extends FragmentActivity {
}
