package com.example.libsoft1

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * Bookmark rows: parallel title and author lists indexed by row position. MainActivity10 reads
 * the author back from the row's sdescription TextView.
 */
class MyListAdapter2(
    private val context: Activity,
    private val title: ArrayList<Any>,
    private val description: ArrayList<Any>) : ArrayAdapter<Any>(context, R.layout.custom_list2, title){
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater
        val rowView = inflater.inflate(R.layout.custom_list2, null, true)

        val titleText = rowView.findViewById(R.id.title) as TextView
        val subtitleText = rowView.findViewById(R.id.sdescription) as TextView

        titleText.text = title[position] as CharSequence
        subtitleText.text = description[position] as CharSequence

        return rowView
    }
}
