/*
 * Feeds the call window's RecyclerView from the calls list and tracks one checked row by identity.
 * Callers add calls or change the selection through the adapter's methods, and each of these
 * methods redraws the whole list. Clicks go to the single listener: item taps carry a row
 * position, button taps carry none.
 */
package zalravo.com.callerid.adapters

import zalravo.com.callerid.data.models.call.MissedCallModel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.zalravo.callerid.R

/**
 * Calls shown in the call window, newest first. Repeated calls of one type from one number share
 * a row and raise its callCount. The checked row shows the call, add and profile buttons.
 */
class CallListAdapter : RecyclerView.Adapter<CallListAdapter.ViewHolder>() {

    /**
     * Index 0 holds the newest distinct number and type; a row that is counted again keeps its
     * place.
     */
    val calls = mutableListOf<MissedCallModel>()

    /**
     * Compared with === when binding, so it must be an object held in calls.
     */
    var checked: MissedCallModel? = null
        private set

    private var listener: OnMissedCallClickListener? = null

    fun setOnMissedCallClickListener(listener: OnMissedCallClickListener) {
        this.listener = listener
    }

    /**
     * Adds the call, or counts it on the row of the same number and type, and checks that row.
     */
    fun addMissed(call: MissedCallModel) {
        val row = calls.firstOrNull { it.phoneNumber == call.phoneNumber && it.type == call.type }
        if (row == null) {
            calls.add(0, call)
        } else {
            row.callCount++
            row.time = call.time
            row.duration = call.duration
        }
        // When a row matched, the incoming call is not stored, and the existing row becomes
        // checked.
        checked = row ?: call
        notifyDataSetChanged()
    }

    fun clearCalls() {
        calls.clear()
        checked = null
        notifyDataSetChanged()
    }

    fun clearSelection() {
        checked = null
        notifyDataSetChanged()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside calls.
     */
    fun setChecked(position: Int) {
        checked = calls[position]
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = calls.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.call_list_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val call = calls[position]
        val context = holder.itemView.context
        // Type 1 reads as missed; every other value shows as accepted.
        val missed = call.type == 1
        holder.name.text = call.name
        // A missed call counted three times reads as the missed label followed by " (3)".
        holder.type.text = context.getString(if (missed) R.string.missed_calls else R.string.accepted_call) + " (" + call.callCount + ")"
        holder.type.setTextColor(ContextCompat.getColor(context, if (missed) R.color.missed_call else R.color.accepted_call))
        // Duration is shown only for accepted calls, after two spaces.
        holder.time.text = if (missed) call.time else call.time + "  " + call.duration
        holder.buttons.visibility = if (call === checked) View.VISIBLE else View.GONE
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.callListName)
        val type: TextView = view.findViewById(R.id.callListType)
        val time: TextView = view.findViewById(R.id.callListTime)
        val buttons: View = view.findViewById(R.id.callListButtons)

        init {
            // Button taps pass no position; buttons show only on the checked row, so checked
            // identifies the call they belong to.
            view.setOnClickListener { listener?.onItemClick(adapterPosition) }
            view.findViewById<View>(R.id.callListCall).setOnClickListener { listener?.onCallClick() }
            view.findViewById<View>(R.id.callListAdd).setOnClickListener { listener?.onAddClick() }
            view.findViewById<View>(R.id.callListProfile).setOnClickListener { listener?.onProfileClick() }
        }
    }

    interface OnMissedCallClickListener {
        fun onItemClick(position: Int)
        fun onCallClick()
        fun onAddClick()
        fun onProfileClick()
    }
}
