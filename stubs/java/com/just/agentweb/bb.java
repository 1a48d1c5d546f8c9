/*
 * Stand-in for the AgentWeb library's page client base, which no registry here serves.
 */
package com.just.agentweb;

import android.webkit.WebViewClient;

public class bb extends WebViewClient {
}
