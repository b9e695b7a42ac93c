package br.com.ixrodor.coletor.tms;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.menus.MenuTMS;

/** A cancelled camera on the TMS screens leaves the field as it was, so the next read goes on. */
public class CameraTmsTest extends TesteColetor {

    /** The next read, added to the field as the scanner types it. */
    private void ler(int campo, String texto) {
        ((EditText) tela().findViewById(campo)).append(texto);
        rodar();
    }

    @Test
    public void cameraCanceladaNaoTravaALeitura() {
        entrar("admin", "1234");
        clicar(R.id.imgMenuTMS);
        clicar(R.id.imgEnderecarPaleteTMS);
        assertEquals("", cancelarCamera(R.id.imgQrCodeEmbalagem, R.id.editEtiquetaEmbalagem));
        ler(R.id.editEtiquetaEmbalagem, "470001#@");
        assertTrue(tela() instanceof EnderecarTMS01);

        assertEquals("", cancelarCamera(R.id.imgQrCodePosicao, R.id.editPosicao));
        ler(R.id.editPosicao, "01-01-02#@");
        assertTrue(textoDialogo().contains("Palete 470001 endereçado na posição 01-01-02"));
        assertTrue(dialogo("Ok") instanceof MenuTMS);

        clicar(R.id.imgRemoverDocumento);
        assertEquals("", cancelarCamera(R.id.imgQrCodeEmbalagem, R.id.editEtiquetaEmbalagem));
        ler(R.id.editEtiquetaEmbalagem, "9100001#@");
        assertTrue(tela() instanceof RemoverMovimento01);
    }
}
