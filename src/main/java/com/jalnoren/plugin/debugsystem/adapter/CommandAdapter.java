/*
 * Renders a list of debug commands as mixed rows: titles, plain texts, key/value pairs, blank
 * spacers, buttons and switches. getItemViewType maps each command's class to a type code,
 * onCreateViewHolder inflates the layout and holder for that code, and onBindViewHolder passes the
 * command to BaseViewHolder.bindData, which stores it and calls the holder's initData. Pair rows
 * show their value in a popup menu on click. Button rows can finish the hosting Activity before
 * running their listener, and switch rows read and report a boolean through the command's
 * callback.
 */
package com.jalnoren.plugin.debugsystem.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnoren.debug.command.BaseCommand;
import com.jalnoren.debug.command.BlankCommand;
import com.jalnoren.debug.command.ButtonCommand;
import com.jalnoren.debug.command.PairCommand;
import com.jalnoren.debug.command.SwitchCommand;
import com.jalnoren.debug.command.TextCommand;
import com.jalnoren.debug.command.TitleCommand;
import com.jalnoren.plugin.debugsystem.R;
import com.jalnoren.plugin.debugsystem.manage.PopupWindowManager;

import java.util.List;

public class CommandAdapter extends RecyclerView.Adapter<CommandAdapter.BaseViewHolder> {
    private Context mContext;
    private List<BaseCommand> mList;
    /**
     * Each code must map to the same command class in getItemViewType and to its layout in
     * onCreateViewHolder.
     */
    private static final int TYPE_TITLE_COMMAND = 0;
    private static final int TYPE_TEXT_COMMAND = 1;
    private static final int TYPE_PAIR_COMMAND = 2;
    private static final int TYPE_BLANK_COMMAND = 3;
    private static final int TYPE_BUTTON_COMMAND = 4;
    private static final int TYPE_SWITCH_COMMAND = 5;


    public CommandAdapter(Context context, List<BaseCommand> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_TITLE_COMMAND:
                return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.command_title, parent, false));

            case TYPE_TEXT_COMMAND:
                return new TextViewHolder(LayoutInflater.from(mContext).inflate(R.layout.command_text, parent, false));

            case TYPE_PAIR_COMMAND:
                return new PairViewHolder(LayoutInflater.from(mContext).inflate(R.layout.command_pair, parent, false));

            case TYPE_BLANK_COMMAND:
                return new BlankViewHolder(LayoutInflater.from(mContext).inflate(R.layout.command_blank, parent, false));
            case TYPE_BUTTON_COMMAND:
                return new ButtonViewHolder(LayoutInflater.from(mContext).inflate(R.layout.command_button,parent,false));
            case TYPE_SWITCH_COMMAND:
                return new SwitchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.command_switch,parent,false));
        }
        // A code without a case gets no holder.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        BaseCommand bean = mList.get(position);
        // Checks run in this order and the first match decides the row type.
        if (bean instanceof TitleCommand) {
            return TYPE_TITLE_COMMAND;
        } else if (bean instanceof TextCommand) {
            return TYPE_TEXT_COMMAND;
        } else if (bean instanceof PairCommand) {
            return TYPE_PAIR_COMMAND;
        } else if (bean instanceof BlankCommand) {
            return TYPE_BLANK_COMMAND;
        }else if (bean instanceof ButtonCommand){
            return TYPE_BUTTON_COMMAND;
        }else if(bean instanceof SwitchCommand){
            return TYPE_SWITCH_COMMAND;
        }
        // Any other command gets the default from RecyclerView.Adapter, which is 0, the same code
        // as TYPE_TITLE_COMMAND, so it is given a title row.
        return super.getItemViewType(position);
    }

    class TitleViewHolder extends BaseViewHolder<TitleCommand> {
        private TextView tvTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void initData() {
            tvTitle.setText(command.getTitle());
        }
    }

    class TextViewHolder extends BaseViewHolder<TextCommand> {

        private TextView tvText;

        public TextViewHolder(View itemView) {
            super(itemView);
            tvText = itemView.findViewById(R.id.tv_text);
        }

        @Override
        public void initData() {
            tvText.setText(command.getName());
        }
    }

    class PairViewHolder extends BaseViewHolder<PairCommand> {
        private TextView tvKey;
        private TextView tvValue;

        public PairViewHolder(View itemView) {
            super(itemView);
            tvKey = itemView.findViewById(R.id.tv_key);
            tvValue = itemView.findViewById(R.id.tv_value);
            // Set once per holder; the click reads the command field at click time, so a recycled
            // row opens the menu for the command it shows now. No menu opens when the value is
            // null or empty.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (command != null && !TextUtils.isEmpty(command.getValue())) {
                        PopupWindowManager.showClickMenu(v, command.getValue());
                    }
                }
            });
        }

        @Override
        public void initData() {
            tvKey.setText(command.getKey());
            // A callback, when present, is asked for the value at each bind and wins over the
            // stored value; the stored value is still what the click menu shows.
            if (command.getCallback() != null) {
                tvValue.setText(command.getCallback().getValue());
            } else {
                tvValue.setText(command.getValue());
            }
        }
    }

    class BlankViewHolder extends BaseViewHolder<BlankCommand> {

        public BlankViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ButtonViewHolder extends BaseViewHolder<ButtonCommand>{
        private Button btn;

        public ButtonViewHolder(View itemView) {
            super(itemView);
            btn = itemView.findViewById(R.id.btn);
        }

        @Override
        public void initData() {
            // A null command leaves the button with whatever text and listener it had from an
            // earlier bind.
            if (command != null){
                btn.setText(command.getName());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the context is not an Activity the cast fails and the exception is
                        // swallowed; either way the command's own listener still runs afterwards,
                        // since finish only requests closing.
                        if (command.isFinish()) {
                            try {
                                ((Activity) mContext).finish();
                            } catch (Exception e) {
                            }
                        }
                        if (command.getOnClickListener() != null) {
                            command.getOnClickListener().onClick(v);
                        }
                    }
                });
            }
        }
    }

    class SwitchViewHolder extends BaseViewHolder<SwitchCommand>{
        private Switch swi;
        private TextView tvDescribe;
        private View viewLine;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            swi = itemView.findViewById(R.id.swi);
            tvDescribe = itemView.findViewById(R.id.tv_describe);
            viewLine = itemView.findViewById(R.id.view_line);
        }

        @Override
        public void initData() {
            if (command != null){
                swi.setText(command.getName());
                // The listener from the last bind is removed first, so setChecked on a recycled row
                // reports nothing to the previous command's callback. This line assumes the
                // callback is not null.
                swi.setOnCheckedChangeListener(null);
                swi.setChecked(command.getCallback().getValue());
                swi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Reads the command field when toggled, so the report goes to the command
                        // bound last.
                        command.getCallback().changeSwitch(isChecked);
                    }
                });
                // Without a description both the text and the divider line are hidden, so a
                // recycled row drops the previous command's description.
                if (!TextUtils.isEmpty(command.getDescribe())){
                    tvDescribe.setText(command.getDescribe());
                    tvDescribe.setVisibility(View.VISIBLE);
                    viewLine.setVisibility(View.VISIBLE);
                }else {
                    tvDescribe.setVisibility(View.GONE);
                    viewLine.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // The holder is raw, so any command is accepted here; the type chosen in getItemViewType
        // is what keeps each holder paired with its own command class.
        holder.bindData(mList.get(position));
    }

    @Override
    public int getItemCount() {
        // Unlike the other adapters, the list must not be null here.
        return mList.size();
    }

    /**
     * bindData stores the command before calling initData, so subclasses read the field command
     * there; BlankViewHolder keeps the empty initData and shows only its layout.
     */
    class BaseViewHolder<T extends BaseCommand> extends RecyclerView.ViewHolder {
        T command;

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(T command) {
            this.command = command;
            initData();
        }

        public void initData() {

        }
    }
}
