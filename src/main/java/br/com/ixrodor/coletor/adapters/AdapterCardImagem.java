/*
 * Fills card rows from four parallel lists: a position text, a description, an observation and an
 * image resource id for each row. The row count comes from the position list handed to the
 * ArrayAdapter superclass. getView reads the same index from all four lists, so each of the other
 * lists must hold at least as many entries as the position list.
 */
package br.com.ixrodor.coletor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ixrodor.coletor.R;

import java.util.ArrayList;

public class AdapterCardImagem extends ArrayAdapter<String> {
    private Activity context;
    private ArrayList<String> posicao, descricao, observacao;
    private ArrayList<Integer> imageid;

    public AdapterCardImagem(Activity context, ArrayList<String> posicao, ArrayList<String> descricao,
        ArrayList<String> observacao, ArrayList<Integer> imageid) {
        super(context, R.layout.activity_adapter_card_imagem, posicao);

        this.context = context;
        this.posicao = posicao;
        this.descricao = descricao;
        this.observacao = observacao;
        this.imageid = imageid;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View r = view;

        LayoutInflater inflater = context.getLayoutInflater();

        if (r == null) {
            /*
             * Reaproveita a view existente e so infla o layout quando nao ha view para reutilizar
             */
            r = inflater.inflate(R.layout.activity_adapter_card_imagem, null, true);
        }

        TextView txtPosicao = (TextView) r.findViewById(R.id.textViewPosicao);
        TextView txtDescricao = (TextView) r.findViewById(R.id.textViewDescricao);
        TextView txtObservacao = (TextView) r.findViewById(R.id.textViewObservacao);
        ImageView imgFlag = (ImageView) r.findViewById(R.id.imageViewFlag);

        // Every list is read at the same index, so a shorter descricao, observacao or imageid list
        // throws IndexOutOfBoundsException for the trailing rows.
        txtPosicao.setText(posicao.get(position));
        txtDescricao.setText(descricao.get(position));
        txtObservacao.setText(observacao.get(position));

        // imageid holds drawable resource ids, so each row loads its image from resources by id.
        imgFlag.setImageResource(imageid.get(position));

        return r;
    }

    /**
     * Returns the list given to the constructor, which ArrayAdapter also keeps as its backing
     * data, so changing it changes the rows shown.
     */
    public ArrayList<String> getPosicao(){
        return this.posicao;
    }
}
