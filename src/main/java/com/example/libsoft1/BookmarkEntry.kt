package com.example.libsoft1

/**
 * Matches a whole "title!author|" bookmark entry in BTitle: only at the start of the string or
 * right after a "|", so "Data!A|" is not found inside "Advanced Data!A|".
 */
fun bookmarkEntry(entry: String): Regex = Regex("(?<![^|])" + Regex.escape(entry))
