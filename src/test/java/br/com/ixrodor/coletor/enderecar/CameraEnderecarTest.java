/*
 * Drives the pallet and product put-away screens through a camera read that is cancelled, then
 * checks that the same field still takes input. Each test logs in through abrir and opens the
 * flow's first scanning screen. It then asserts that cancelarCamera gives an empty string for the
 * label field and the position field, and goes on by typing through teclar or, for the pallet
 * position, by a real camera read. Dialogs are checked and answered in the order the screens raise
 * them.
 */
package br.com.ixrodor.coletor.enderecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;

/** Camera reads and cancels on the put-away screens, with no scanner (sSistemaColetor "0"). */
public class CameraEnderecarTest extends TesteColetor {

    /** A keyboard-wedge scanner: one key at a time at the cursor, then runs what it started. */
    private Activity teclar(int id, String texto) {
        EditText campo = tela().findViewById(id);
        // Each character is inserted at the cursor end. Math.max clamps the index to 0, because
        // getSelectionEnd gives -1 when the field has no cursor yet.
        for (char c : texto.toCharArray()) campo.getText().insert(Math.max(campo.getSelectionEnd(), 0), String.valueOf(c));
        // Nothing runs while the keys go in, so the screen reacts only once rodar lets the pending
        // work run and hands back the activity now on top.
        return rodar();
    }

    private void abrir(int icone) {
        abrirMenu("admin", "1234", R.id.imgMenuEnderecar);
        clicar(icone);
    }

    @Test
    public void paleteDepoisDeCameraCancelada() throws Exception {
        abrir(R.id.imgEnderecarPalete);
        assertTrue(clicar(R.id.btnNextPage) instanceof EnderecarPalete01);
        assertEquals("", cancelarCamera(R.id.imgQrCodeEmbalagem, R.id.editEtiquetaEmbalagem));
        // The label is typed rather than read, to show that the field accepts keystrokes after the
        // cancelled camera.
        teclar(R.id.editEtiquetaEmbalagem, "710001::");
        dialogoCom("Deseja USAR STAGE?");
        assertTrue(dialogo("Não") instanceof EnderecarPalete03);

        assertEquals("", cancelarCamera(R.id.imgQrCodePosicao, R.id.editPosicao));
        // The same icon opens the camera again after a cancel, and this read completes the
        // put-away.
        clicar(R.id.imgQrCodePosicao);
        lerCamera("01-03-01");
        dialogoCom("Palete 710001 endereçado em 01-03-01");
    }

    @Test
    public void produtoDepoisDeCameraCancelada() throws Exception {
        abrir(R.id.imgEnderecarProduto);
        // performItemClick only posts the tap, so rodar is needed before the next screen is on
        // top.
        shadowOf((ListView) tela().findViewById(R.id.listaDocumentos)).performItemClick(0);
        assertTrue(rodar() instanceof EnderecarProduto01);
        assertEquals("", cancelarCamera(R.id.imgQrCodeEmbalagem, R.id.editEtiquetaEmbalagem));
        teclar(R.id.editEtiquetaEmbalagem, "210001::");
        dialogo("Ok");

        assertEquals("", cancelarCamera(R.id.imgQrCodePosicao, R.id.editPosicao));
        teclar(R.id.editPosicao, "01-01-01::");
        dialogoCom("Deseja continuar?");
    }
}
