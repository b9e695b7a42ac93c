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
        entrar(login, senha);
        return clicar(R.id.imgMenuConferir);
    }

    /** Taps row pos of a list (the row view built by its adapter, as a finger would). */
    protected Activity tocar(int lista, int pos) {
        ListView l = tela().findViewById(lista);
        l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
        return rodar();
    }

    /** Taps the card whose title is titulo. */
    protected Activity tocar(int lista, String titulo) {
        ListView l = tela().findViewById(lista);
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            if (((ItemListViewCard) l.getAdapter().getItem(i)).getLblTitulo().equals(titulo)) return tocar(lista, i);
        }
        throw new AssertionError("cartão " + titulo);
    }

    protected Activity menu(int item) {
        shadowOf(tela()).clickMenuItem(item);
        return rodar();
    }

    protected boolean menuVisivel(int item) {
        return shadowOf(tela()).getOptionsMenu().findItem(item).isVisible();
    }

    protected String texto(int id) {
        return ((TextView) tela().findViewById(id)).getText().toString();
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
        digitar(campo, etiqueta + "#@");
        return rodar();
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
