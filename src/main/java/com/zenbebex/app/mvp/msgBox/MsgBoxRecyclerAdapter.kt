/*
 * Binds a list of Msg records to RecyclerView rows, each showing an icon chosen by message type, a
 * red dot while unread, the title and content, and a day label or a formatted date. The adapter's
 * itemClickListener is handed to each VH when it is created, and VH reports clicks on the whole
 * row with its position. Holders keep the listener they got at creation, so setClickListener only
 * reaches holders created after it is called.
 */
package com.zenbebex.app.mvp.msgBox

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zenbebex.app.R
import com.zenbebex.app.util.CommonUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MsgBoxRecyclerAdapter(
    private val msgList: List<Msg>
) : RecyclerView.Adapter<MsgBoxRecyclerAdapter.VH>() {
    class VH(itemView: View, val itemClickListener: OnItemClickListener?) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        val icon: ImageView = itemView.findViewById(R.id.iv_msg_box_icon)
        val redDot: ImageView = itemView.findViewById(R.id.iv_msg_box_red_dot)
        val title: TextView = itemView.findViewById(R.id.tv_msg_box_title)
        val content: TextView = itemView.findViewById(R.id.tv_msg_box_content)
        val time: TextView = itemView.findViewById(R.id.tv_msg_box_time)

        override fun onClick(v: View) {
            // Passes layoutPosition, the row's position as last laid out; nothing happens when no
            // listener was given.
            itemClickListener?.onItemClick(v, layoutPosition)
        }

    }

    var itemClickListener: OnItemClickListener? = null

    fun setClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, pos: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_msg_box_recycleview, parent, false), itemClickListener
        )
    }

    override fun getItemCount(): Int {
        return msgList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Type 1 and any type not listed share the system icon, while types 2 and 3 get their own
        // icons.
        when (msgList[position].type) {
            1, -> {
                holder.icon.setImageResource(R.drawable.msg_box_sys)
            }
            2, -> {
                holder.icon.setImageResource(R.drawable.msg_box_new)
            }
            3, -> {
                holder.icon.setImageResource(R.drawable.msg_box_activity)
            }
            else -> {
                holder.icon.setImageResource(R.drawable.msg_box_sys)
            }
        }

        // INVISIBLE rather than GONE keeps the dot's space, so a row's layout doesn't shift once
        // it is read.
        if (msgList[position].isOpened) {
            holder.redDot.visibility = View.INVISIBLE
        } else if (!msgList[position].isOpened) {
            holder.redDot.visibility = View.VISIBLE
        }

        holder.title.text = msgList[position].title
        holder.content.text = msgList[position].content

        // The branch follows CommonUtil.diffDay for the message time against the current time: -1
        // shows the label for yesterday, 0 the label for today, and any other result the date in
        // the "yy/MM/dd" pattern.
        when (CommonUtil.diffDay(msgList[position].time, Calendar.getInstance(Locale.CHINA))) {
            -1 -> holder.time.text = "昨天"
            0 -> holder.time.text = "今天"
            else -> holder.time.text =
                SimpleDateFormat("yy/MM/dd", Locale.CHINA).format(msgList[position].time.time)
        }
    }
}
