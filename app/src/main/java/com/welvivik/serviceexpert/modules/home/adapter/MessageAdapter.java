/*
 * Binds MessageBeans into item_message rows through BaseQuickAdapter, which calls convert for each
 * visible row.
 */
package com.welvivik.serviceexpert.modules.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welvivik.serviceexpert.R;
import com.welvivik.serviceexpert.bean.MessageBean;

import java.util.List;

/** Message centre rows: title, content, time, and a mark while unread. */
public class MessageAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter(List<MessageBean> data) {
        super(R.layout.item_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        helper.setText(R.id.tv_message_title, item.getMessageTitle())
                .setText(R.id.tv_message_content, item.getMessageContent())
                .setText(R.id.tv_message_time, item.getSendTime())
                .setGone(R.id.iv_unread, item.getReadFlag() != 1);
    }
}
