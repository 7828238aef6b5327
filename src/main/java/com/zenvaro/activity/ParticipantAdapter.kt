/*
 * Builds list or spinner rows for participants by inflating item_participant_spinner and reusing
 * convertView when one is passed in. Each row shows the participant's name and a remove icon.
 */
package com.zenvaro.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.zenvaro.R
import com.zenvaro.model.Participant

class ParticipantAdapter(private val context: Context, private val participants: List<Participant>) :
    ArrayAdapter<Participant?>(context, 0, participants) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The list is indexed directly by position, so the adapter reads its items from the list
        // it was given.
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_participant_spinner, parent, false)
        }
        val participant = participants[position]

        val tvName = view?.findViewById<TextView>(R.id.spinner_item_title)
        tvName?.text = participant.name

        val ivRemove = view?.findViewById<View>(R.id.spinner_item_remove_icon)
        ivRemove?.visibility =
            if (participant.status == 4) View.VISIBLE else View.GONE
        return view!!
    }
}
