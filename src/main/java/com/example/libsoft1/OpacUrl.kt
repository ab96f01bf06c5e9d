package com.example.libsoft1

/**
 * The catalogue web server's address, without a trailing slash: the JVM system property
 * opac.url, read each time a URL is built.
 */
fun opacUrl(): String = System.getProperty("opac.url", "https://opac.example")
