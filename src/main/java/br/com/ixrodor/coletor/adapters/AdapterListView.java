/*
 * Binds ItemListView objects to rows in either a one-line or a four-line layout, chosen by the
 * static layoutListView field that every instance reads. getView inflates the chosen layout only
 * when no view is being recycled and caches the child views and their original text colors in an
 * ItemSuporte tag. It then writes the item's labels and values. One color string from the item
 * tints every value text, with "0" restoring the inflated colors, and rows alternate white and
 * grey backgrounds by position.
 */
package br.com.ixrodor.coletor.adapters;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;

import java.util.List;

//Classe adapter para mostrarem o conteúdo nas views de acordo com a demanda
public class AdapterListView extends BaseAdapter {

    private List itens;
    private LayoutInflater mInflater;
    /**
     * Static and shared by every instance; it must be 1 or 4 before the first getView call,
     * because any other value leaves the view null and an AssertionError is thrown.
     */
    public static int layoutListView;

    public AdapterListView(AppCompatActivity context, List itens) {
        this.itens = itens;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return itens.size();
    }

    @Override
    public ItemListView getItem(int position) {
        // Elements are cast to ItemListView, so the list must contain only that type.
        return (ItemListView) itens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemSuporte holder;
        //Pega o layout para cada item da lista
        if (view == null) {
            if (layoutListView == 1) {
                view = mInflater.inflate(R.layout.layout_listview_uma_linha, null);
            }

            if (layoutListView == 4) {
                view = mInflater.inflate(R.layout.layout_listview_quatro_linhas, null);
            }

            if (view == null) {
                throw new AssertionError();
            }
            holder = new ItemSuporte();
            holder.lblConteudo1 = (TextView) view.findViewById(R.id.lblConteudo1);
            holder.txtConteudo1 = (TextView) view.findViewById(R.id.txtConteudo1);
            holder.corPadrao1 = holder.txtConteudo1.getTextColors();
            // corLinha is a view present in both layouts; it receives the item's color string,
            // which is then read back for tinting.
            holder.corLinha = (TextView) view.findViewById(R.id.corLinha);

            // The second to fourth entries and their row containers exist only in the four-line
            // layout, so for layout 1 they stay null in the holder and are never touched.
            if (layoutListView == 4) {
                holder.lblConteudo2 = (TextView) view.findViewById(R.id.lblConteudo2);
                holder.txtConteudo2 = (TextView) view.findViewById(R.id.txtConteudo2);
                holder.corPadrao2 = holder.txtConteudo2.getTextColors();

                holder.lblConteudo3 = (TextView) view.findViewById(R.id.lblConteudo3);
                holder.txtConteudo3 = (TextView) view.findViewById(R.id.txtConteudo3);
                holder.corPadrao3 = holder.txtConteudo3.getTextColors();

                holder.lblConteudo4 = (TextView) view.findViewById(R.id.lblConteudo4);
                holder.txtConteudo4 = (TextView) view.findViewById(R.id.txtConteudo4);
                holder.corPadrao4 = holder.txtConteudo4.getTextColors();

                holder.listview_linha1 = (LinearLayout) view.findViewById(R.id.listview_linha1);
                holder.listview_linha2 = (LinearLayout) view.findViewById(R.id.listview_linha2);
                holder.listview_linha3 = (LinearLayout) view.findViewById(R.id.listview_linha3);
                holder.listview_linha4 = (LinearLayout) view.findViewById(R.id.listview_linha4);
            }

            view.setTag(holder);
        } else {
            holder = (ItemSuporte) view.getTag();
        }

        //pega objeto da posição
        ItemListView item = (ItemListView) itens.get(position);

        holder.lblConteudo1.setText(item.getLblConteudo1());
        holder.txtConteudo1.setText(item.getTxtConteudo1());
        holder.corLinha.setText(item.getCorLinha());

        // The color is read back from the corLinha view and equals the item's color string. For
        // example "#3366FF" tints every value blue, while "0" restores each captured color.
        String cor = holder.corLinha.getText().toString();

        if (!cor.equals("0")) {
            holder.txtConteudo1.setTextColor(Color.parseColor(cor));
        } else {
            holder.txtConteudo1.setTextColor(holder.corPadrao1);
        }

        // The second to fourth values use the same single color as the first; there is no color
        // for each entry.
        if (layoutListView == 4) {
            holder.lblConteudo2.setText(item.getLblConteudo2());
            holder.txtConteudo2.setText(item.getTxtConteudo2());

            if (!cor.equals("0")) {
                holder.txtConteudo2.setTextColor(Color.parseColor(cor));
            } else {
                holder.txtConteudo2.setTextColor(holder.corPadrao2);
            }

            holder.lblConteudo3.setText(item.getLblConteudo3());
            holder.txtConteudo3.setText(item.getTxtConteudo3());

            if (!cor.equals("0")) {
                holder.txtConteudo3.setTextColor(Color.parseColor(cor));
            } else {
                holder.txtConteudo3.setTextColor(holder.corPadrao3);
            }

            holder.lblConteudo4.setText(item.getLblConteudo4());

            if (!cor.equals("0")) {
                holder.txtConteudo4.setTextColor(Color.parseColor(cor));
            } else {
                holder.txtConteudo4.setTextColor(holder.corPadrao4);
            }

            holder.txtConteudo4.setText(item.getTxtConteudo4());
        }

        //Alterna a cor de fundo das linhas entre branco e cinza
        if (position % 2 == 0) {
            // The background is reapplied on every bind because a recycled view may come from a
            // row of the other parity; positions 0, 1 and 2 get white, grey and white.
            view.setBackgroundResource(R.drawable.listview_linha_branca);
        } else {
            view.setBackgroundResource(R.drawable.listview_linha_cinza);
        }
        return view;
    }

    /**
     * Holder stored in each inflated view's tag; in the one-line layout only the first label, the
     * first value, its color and corLinha are filled.
     */
    private class ItemSuporte {
        TextView lblConteudo1;
        TextView txtConteudo1;
        ColorStateList corPadrao1;
        LinearLayout listview_linha1;

        TextView corLinha;

        TextView lblConteudo2;
        TextView txtConteudo2;
        ColorStateList corPadrao2;
        LinearLayout listview_linha2;

        TextView lblConteudo3;
        TextView txtConteudo3;
        ColorStateList corPadrao3;
        LinearLayout listview_linha3;

        TextView lblConteudo4;
        TextView txtConteudo4;
        ColorStateList corPadrao4;
        LinearLayout listview_linha4;
    }

}
