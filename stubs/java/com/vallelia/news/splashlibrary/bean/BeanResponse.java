// Stand-in for the maker's splash ad library (not served): the cached splash response type that
// SplashContract names; nothing here reads it.
package com.vallelia.news.splashlibrary.bean;

public class BeanResponse {
}
