/*
 * Holds a single constant: the base web address for remote content.
 */
package com.qs.pool.download;

public class HttpHelper {

    public static final String S3SITE = "http://cdn.example/pool2020";

}
