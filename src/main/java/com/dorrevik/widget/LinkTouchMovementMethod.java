package com.dorrevik.widget;

import android.text.method.LinkMovementMethod;

/** Lets the links of a message's text be tapped. */
public class LinkTouchMovementMethod extends LinkMovementMethod {
}
