/*
 * Builds list rows that pair a title and a description with an image resource id from three
 * parallel lists. The row count comes from the title list passed to the ArrayAdapter base.
 */
package com.example.libsoft1

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

class MyListAdapter4(private val context: Activity, private val title: ArrayList<String>, private val description: ArrayList<String>, private val imgid: ArrayList<Int>) : ArrayAdapter<String>(context, R.layout.custum_list4, title){
    /**
     * Inflates a fresh row for each position rather than reusing the given view. The imgid and
     * description lists must have an entry at every title index, or the lookups throw
     * IndexOutOfBoundsException.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = context.layoutInflater
        val rowView = inflater.inflate(R.layout.custum_list4, null, true)

        val titleText = rowView.findViewById(R.id.title) as TextView
        val imageView = rowView.findViewById(R.id.icon) as ImageView
        val subtitleText = rowView.findViewById(R.id.description) as TextView

        titleText.text = title[position]
        imageView.setImageResource(imgid[position])
        subtitleText.text = description[position]

        return rowView
    }
}
