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
    
    protected abstract View bindView(final int p0, final View p1, final ViewGroup p2);
    
    public int getCount() {
        return models.size();
    }
    
    public Object getItem(final int n) {
        return this.getModel(n);
    }
    
    public long getItemId(final int n) {
        return n;
    }
    
    public M getModel(final int n) {
        M model;
        if (this.getCount() > 0) {
            model = this.models.get(n);
        }
        else {
            model = null;
        }
        return model;
    }

    public View getView(final int n, final View view, final ViewGroup viewGroup) {
        return bindView(n, view, viewGroup);
    }
    
    public void setModels(final List<M> models) {
        this.models = models;
    }
}
