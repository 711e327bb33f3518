/*
 * Common base for the list adapters. It holds the model list and an inflater, answers count and
 * item queries from the list, and sends every getView to the subclass's bindView.
 */
package com.ixnevo.yuwen.support.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnevo.yuwen.model.IModel;

import java.util.List;

public abstract class BaseModelAdapter<M extends IModel> extends BaseAdapter
{
    protected Context context;
    protected LayoutInflater inflater;
    protected List<M> models;
    
    public BaseModelAdapter(final Context context, final List<M> models) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.models = models;
    }
    
    protected abstract View bindView(final int position, final View convertView, final ViewGroup parent);
    
    public int getCount() {
        return models.size();
    }
    
    public Object getItem(final int position) {
        return this.getModel(position);
    }
    
    public long getItemId(final int position) {
        return position;
    }
    
    public M getModel(final int position) {
        M model;
        // An empty list gives null; an out-of-range index on a non-empty list still throws from
        // List.get.
        if (this.getCount() > 0) {
            model = this.models.get(position);
        }
        else {
            model = null;
        }
        return model;
    }

    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return bindView(position, convertView, parent);
    }
    
    /**
     * Only the reference is swapped; callers must call notifyDataSetChanged for the list view to
     * redraw.
     */
    public void setModels(final List<M> models) {
        this.models = models;
    }
}
