/*
 * Builds list rows from three parallel lists, filling a title, a description and a call number at
 * each position. The base ArrayAdapter is given the title list, so its size sets the number of
 * rows.
 */
package com.example.libsoft1

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class MyListAdapter(
    private val context: Activity,
    private val title: ArrayList<Any>,
    private val description: ArrayList<Any>,
    private val callno: ArrayList<String>) : ArrayAdapter<Any>(context, R.layout.custom_list, title){
    /**
     * Inflates a new row on every call and ignores the recycled view. The title and description
     * items must be CharSequence or the cast throws, and every list must be at least as long as
     * the title list.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater
        val rowView = inflater.inflate(R.layout.custom_list, null, true)

        val titleText = rowView.findViewById(R.id.title) as TextView
        val subtitleText = rowView.findViewById(R.id.description) as TextView
        val subtitleText2 = rowView.findViewById(R.id.description2) as TextView

        titleText.text = title[position] as CharSequence
        subtitleText.text = description[position] as CharSequence
        subtitleText2.text = callno[position] as String

        return rowView
    }
}
