/*
 * Binds ItemListViewCard objects to card rows, each with a title, up to six label/value entries
 * and an optional checkbox. getView inflates the constructor's layout only when no view is being
 * recycled. It then caches the child views and each value's original text color in a ViewHolder
 * kept as the view's tag, and reapplies every field of the item at that position. An entry whose
 * value text is empty is blanked if it is the first and collapsed with GONE otherwise. A color of
 * "0" restores the inflated color, and any other color string goes to Color.parseColor.
 */
package br.com.ixrodor.coletor.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import br.com.ixrodor.coletor.R;

import java.util.List;

public class AdapterCardView extends BaseAdapter {

    private final AppCompatActivity context;
    /**
     * Raw list whose elements are cast to ItemListViewCard in getItem and getView, so any other
     * element type throws ClassCastException.
     */
    private final List itens;
    private final int FONT_BOLD = 1;
    private final LayoutInflater mInflater;
    /**
     * Layout inflated for every row; it must contain every id looked up in getView, otherwise
     * findViewById returns null and the first call on that view fails.
     */
    private final int layout_id;
    /**
     * Only the value 1 changes anything: it sets the first entry's label and value to 20 scaled
     * pixels, and any other value keeps the layout's size.
     */
    private final int fontSize;
    /**
     * Weight given to each entry's label container through the LayoutParams built in getView.
     */
    private final float layout_weight;

    public AdapterCardView(AppCompatActivity context, List itens, int layout_id,
                           int fontSize, float layout_weight) {
        this.context = context;
        this.itens = itens;
        this.layout_id = layout_id;
        this.fontSize = fontSize;
        this.layout_weight = layout_weight;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public ItemListViewCard getItem(int position) {
        return (ItemListViewCard) itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        //Pega o layout para cada item da lista
        if (view == null) {
            // Inflated without a parent, so layout parameters declared on the layout's root are
            // not applied; the lookups below run once for each newly inflated view.
            view = mInflater.inflate(layout_id, null);
            if (view == null) {
                throw new AssertionError();
            }
            holder = new ViewHolder();

            holder.cardView = (CardView) view.findViewById(R.id.cardview);

            holder.lblTitulo = (TextView) view.findViewById(R.id.lblTitulo);

            // One LayoutParams object is set on all six label containers, so they all share the
            // same weight.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, //largura fixa na tela inteira
                    ViewGroup.LayoutParams.WRAP_CONTENT, //altura de acordo com o conteudo
                    layout_weight);

            holder.linearLblConteudo1 = (LinearLayout) view.findViewById(R.id.linearLblConteudo1);
            holder.linearLblConteudo1.setLayoutParams(params);
            holder.lblConteudo1 = (TextView) view.findViewById(R.id.lblConteudo1);
            holder.txtConteudo1 = (TextView) view.findViewById(R.id.txtConteudo1);
            // Captures the value's color as inflated, before any item color is applied, so that a
            // recycled view can return to it when an item's color is "0".
            holder.corPadrao1 = holder.txtConteudo1.getTextColors();

            holder.listview_linha2 = (LinearLayout) view.findViewById(R.id.listview_linha2);
            holder.linearLblConteudo2 = (LinearLayout) view.findViewById(R.id.linearLblConteudo2);
            holder.linearLblConteudo2.setLayoutParams(params);
            holder.lblConteudo2 = (TextView) view.findViewById(R.id.lblConteudo2);
            holder.txtConteudo2 = (TextView) view.findViewById(R.id.txtConteudo2);
            holder.corPadrao2 = holder.txtConteudo2.getTextColors();

            holder.listview_linha3 = (LinearLayout) view.findViewById(R.id.listview_linha3);
            holder.linearLblConteudo3 = (LinearLayout) view.findViewById(R.id.linearLblConteudo3);
            holder.linearLblConteudo3.setLayoutParams(params);
            holder.lblConteudo3 = (TextView) view.findViewById(R.id.lblConteudo3);
            holder.txtConteudo3 = (TextView) view.findViewById(R.id.txtConteudo3);
            holder.corPadrao3 = holder.txtConteudo3.getTextColors();

            holder.listview_linha4 = (LinearLayout) view.findViewById(R.id.listview_linha4);
            holder.linearLblConteudo4 = (LinearLayout) view.findViewById(R.id.linearLblConteudo4);
            holder.linearLblConteudo4.setLayoutParams(params);
            holder.lblConteudo4 = (TextView) view.findViewById(R.id.lblConteudo4);
            holder.txtConteudo4 = (TextView) view.findViewById(R.id.txtConteudo4);
            holder.corPadrao4 = holder.txtConteudo4.getTextColors();

            holder.listview_linha5 = (LinearLayout) view.findViewById(R.id.listview_linha5);
            holder.linearLblConteudo5 = (LinearLayout) view.findViewById(R.id.linearLblConteudo5);
            holder.linearLblConteudo5.setLayoutParams(params);
            holder.lblConteudo5 = (TextView) view.findViewById(R.id.lblConteudo5);
            holder.txtConteudo5 = (TextView) view.findViewById(R.id.txtConteudo5);
            holder.corPadrao5 = holder.txtConteudo5.getTextColors();

            holder.listview_linha6 = (LinearLayout) view.findViewById(R.id.listview_linha6);
            holder.linearLblConteudo6 = (LinearLayout) view.findViewById(R.id.linearLblConteudo6);
            holder.linearLblConteudo6.setLayoutParams(params);
            holder.lblConteudo6 = (TextView) view.findViewById(R.id.lblConteudo6);
            holder.txtConteudo6 = (TextView) view.findViewById(R.id.txtConteudo6);
            holder.corPadrao6 = holder.txtConteudo6.getTextColors();

            holder.listview_checkbox = (LinearLayout) view.findViewById(R.id.listview_checkbox);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);

            // Keeping the holder as the tag lets recycled views skip every findViewById lookup.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //pega objeto da posição
        ItemListViewCard item = (ItemListViewCard) itens.get(position);

        //lblTitulo sempre existe
        holder.lblTitulo.setText(item.getLblTitulo());
        // The card background comes from the item as a color string; Color.parseColor throws
        // IllegalArgumentException for text it does not recognize.
        holder.cardView.setCardBackgroundColor(Color.parseColor(item.getColorCardView()));

        // The first entry is never collapsed: with an empty value its label and value are only
        // blanked, so the card keeps that row.
        if (!item.getTxtConteudo1().equals("")) {

            // Text size is only ever enlarged here and never set back, which stays consistent
            // because fontSize is fixed for the adapter's lifetime.
            if (fontSize == 1) {
                holder.lblConteudo1.setTextSize(20);
                holder.txtConteudo1.setTextSize(20);
            }

            holder.lblConteudo1.setText(item.getLblConteudo1());
            holder.txtConteudo1.setText(item.getTxtConteudo1());

            // A color of "0" means no custom color, and the captured inflation color is restored
            // because a recycled view may still carry an earlier item's color. For example
            // "#FF0000" paints the value red, while "0" returns it to corPadrao1.
            if (!item.getCorLinha1().equals("0")) {
                holder.txtConteudo1.setTextColor(Color.parseColor(item.getCorLinha1()));
            } else {
                holder.txtConteudo1.setTextColor(holder.corPadrao1);
            }
        } else {
            holder.lblConteudo1.setText("");
            holder.txtConteudo1.setText("");
        }

        // Entries 2 to 6 follow the same color rule as the first, but each row is set VISIBLE
        // explicitly because a recycled view may have been collapsed for an earlier item with an
        // empty value.
        if (!item.getTxtConteudo2().equals("")) {
            holder.listview_linha2.setVisibility(View.VISIBLE);
            holder.lblConteudo2.setText(item.getLblConteudo2());
            holder.txtConteudo2.setText(item.getTxtConteudo2());

            if (!item.getCorLinha2().equals("0")) {
                holder.txtConteudo2.setTextColor(Color.parseColor(item.getCorLinha2()));
            } else {
                holder.txtConteudo2.setTextColor(holder.corPadrao2);
            }
        } else {
            holder.listview_linha2.setVisibility(View.GONE); //para não ocupar lugar
        }

        if (!item.getTxtConteudo3().equals("")) {
            holder.listview_linha3.setVisibility(View.VISIBLE);
            holder.lblConteudo3.setText(item.getLblConteudo3());
            holder.txtConteudo3.setText(item.getTxtConteudo3());

            if (!item.getCorLinha3().equals("0")) {
                holder.txtConteudo3.setTextColor(Color.parseColor(item.getCorLinha3()));
            } else {
                holder.txtConteudo3.setTextColor(holder.corPadrao3);
            }
        } else {
            holder.listview_linha3.setVisibility(View.GONE); //para não ocupar lugar
        }

        if (!item.getTxtConteudo4().equals("")) {
            holder.listview_linha4.setVisibility(View.VISIBLE);
            holder.lblConteudo4.setText(item.getLblConteudo4());
            holder.txtConteudo4.setText(item.getTxtConteudo4());

            if (!item.getCorLinha4().equals("0")) {
                holder.txtConteudo4.setTextColor(Color.parseColor(item.getCorLinha4()));
            } else {
                holder.txtConteudo4.setTextColor(holder.corPadrao4);
            }
        } else {
            holder.listview_linha4.setVisibility(View.GONE); //para não ocupar lugar
        }

        if (!item.getTxtConteudo5().equals("")) {
            holder.listview_linha5.setVisibility(View.VISIBLE);
            holder.lblConteudo5.setText(item.getLblConteudo5());
            holder.txtConteudo5.setText(item.getTxtConteudo5());

            if (!item.getCorLinha5().equals("0")) {
                holder.txtConteudo5.setTextColor(Color.parseColor(item.getCorLinha5()));
            } else {
                holder.txtConteudo5.setTextColor(holder.corPadrao5);
            }
        } else {
            holder.listview_linha5.setVisibility(View.GONE); //para não ocupar lugar
        }

        // The sixth entry is the last optional one; an item with only its first two values filled
        // shows two rows and collapses the other four.
        if (!item.getTxtConteudo6().equals("")) {
            holder.listview_linha6.setVisibility(View.VISIBLE);
            holder.lblConteudo6.setText(item.getLblConteudo6());
            holder.txtConteudo6.setText(item.getTxtConteudo6());

            if (!item.getCorLinha6().equals("0")) {
                holder.txtConteudo6.setTextColor(Color.parseColor(item.getCorLinha6()));
            } else {
                holder.txtConteudo6.setTextColor(holder.corPadrao6);
            }
        } else {
            holder.listview_linha6.setVisibility(View.GONE); //para não ocupar lugar
        }

        // The checkbox and its container are switched together on every bind, so a recycled view
        // never keeps the previous item's visibility.
        if (item.getExibeCheckBox() == false) {
            holder.checkBox.setVisibility(View.GONE);
            holder.listview_checkbox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.listview_checkbox.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Per-view cache created once at inflation. For each of the six entries it keeps the label
     * container, label, value and the value's inflated color, and for entries 2 to 6 it also keeps
     * the row that gets collapsed.
     */
    private static class ViewHolder {

        CardView cardView;

        TextView lblTitulo;

        LinearLayout linearLblConteudo1;
        TextView lblConteudo1;
        TextView txtConteudo1;
        ColorStateList corPadrao1;

        LinearLayout listview_linha2;
        LinearLayout linearLblConteudo2;
        TextView lblConteudo2;
        TextView txtConteudo2;
        ColorStateList corPadrao2;

        LinearLayout listview_linha3;
        LinearLayout linearLblConteudo3;
        TextView lblConteudo3;
        TextView txtConteudo3;
        ColorStateList corPadrao3;

        LinearLayout listview_linha4;
        LinearLayout linearLblConteudo4;
        TextView lblConteudo4;
        TextView txtConteudo4;
        ColorStateList corPadrao4;

        LinearLayout listview_linha5;
        LinearLayout linearLblConteudo5;
        TextView lblConteudo5;
        TextView txtConteudo5;
        ColorStateList corPadrao5;

        LinearLayout listview_linha6;
        LinearLayout linearLblConteudo6;
        TextView lblConteudo6;
        TextView txtConteudo6;
        ColorStateList corPadrao6;

        LinearLayout listview_checkbox;
        CheckBox checkBox;
    }
}
