package br.com.ixrodor.coletor.conferir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.adapters.ItemListViewCard;

/** The steps the conferir screens need beyond the harness: menus, list rows, texts, dialogs shown. */
abstract class TesteConferir extends TesteColetor {

    /** Logs in and opens MenuConferir. */
    protected Activity menuConferir(String login, String senha) {
        return abrirMenu(login, senha, R.id.imgMenuConferir);
    }

    /** Logs in, opens a job of MenuConferir, types the document's code and validates it. */
    protected Activity abrirDocumento(String login, String senha, int icone, String codigo) {
        menuConferir(login, senha);
        clicar(icone);
        digitar(R.id.editEtiquetawEstoque, codigo);
        return clicar(R.id.btValidar);
    }

    /** Taps the card whose title is titulo. */
    protected Activity tocar(int lista, String titulo) {
        ListView l = tela().findViewById(lista);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (((ItemListViewCard) l.getAdapter().getItem(i)).getLblTitulo().equals(titulo)) return tocar(lista, i);
        }
        throw new AssertionError("cartão " + titulo);
    }

    protected boolean menuVisivel(int item) {
        return shadowOf(tela()).getOptionsMenu().findItem(item).isVisible();
    }

    protected boolean visivel(int id) {
        return tela().findViewById(id).getVisibility() == View.VISIBLE;
    }

    protected int linhas(int lista) {
        ListView l = tela().findViewById(lista);
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    /** Scans a label into a field: the scanner's suffix makes the screen send it. */
    protected Activity ler(int campo, String etiqueta) {
        return bipar(campo, etiqueta + "#@");
    }

    /** Whether any dialog shown so far has this text. */
    protected boolean mostrouDialogo(String parte) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (textos(d.getWindow().getDecorView()).contains(parte)) return true;
        }
        return false;
    }

    private String textos(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(textos(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
