package br.com.ixrodor.coletor.enderecar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;
import br.com.ixrodor.coletor.adapters.ViewCamera;

/** Camera reads and cancels on the put-away screens, with no scanner (sSistemaColetor "0"). */
public class CameraEnderecarTest extends TesteColetor {

    /** The ViewCamera on top sees a QR code of the text in a preview frame; runs what follows. */
    private Activity lerCamera(String texto) throws Exception {
        assertTrue(tela() instanceof ViewCamera);
        Field f = ViewCamera.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(tela());
        Camera.Size t = camera.getParameters().getPreviewSize();
        byte[] quadro = new byte[t.width * t.height * 3 / 2];
        Arrays.fill(quadro, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 300, 300);
        int x0 = (t.width - qr.getWidth()) / 2, y0 = (t.height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) quadro[(y0 + y) * t.width + x0 + x] = (byte) (qr.get(x, y) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(quadro);
        return rodar();
    }

    /** The camera button, then back on ViewCamera; the field must be left as it was (empty). */
    private void cancelarCamera(int botao, int campo) {
        clicar(botao);
        assertTrue(tela() instanceof ViewCamera);
        voltar();
        assertEquals("", texto(campo));
    }

    /** A keyboard-wedge scanner: one key at a time at the cursor, then runs what it started. */
    private Activity teclar(int id, String texto) {
        EditText campo = tela().findViewById(id);
        for (char c : texto.toCharArray()) campo.getText().insert(Math.max(campo.getSelectionEnd(), 0), String.valueOf(c));
        return rodar();
    }

    private String texto(int id) {
        return ((EditText) tela().findViewById(id)).getText().toString();
    }

    private void dialogoCom(String parte) {
        assertTrue(textoDialogo(), textoDialogo().contains(parte));
    }

    private void abrir(int icone) {
        entrar("admin", "1234");
        clicar(R.id.imgMenuEnderecar);
        clicar(icone);
    }

    @Test
    public void paleteDepoisDeCameraCancelada() throws Exception {
        abrir(R.id.imgEnderecarPalete);
        assertTrue(clicar(R.id.btnNextPage) instanceof EnderecarPalete01);
        cancelarCamera(R.id.imgQrCodeEmbalagem, R.id.editEtiquetaEmbalagem);
        teclar(R.id.editEtiquetaEmbalagem, "710001::");
        dialogoCom("Deseja USAR STAGE?");
        assertTrue(dialogo("Não") instanceof EnderecarPalete03);

        cancelarCamera(R.id.imgQrCodePosicao, R.id.editPosicao);
        clicar(R.id.imgQrCodePosicao);
        lerCamera("01-03-01");
        dialogoCom("Palete 710001 endereçado em 01-03-01");
    }

    @Test
    public void produtoDepoisDeCameraCancelada() throws Exception {
        abrir(R.id.imgEnderecarProduto);
        shadowOf((ListView) tela().findViewById(R.id.listaDocumentos)).performItemClick(0);
        assertTrue(rodar() instanceof EnderecarProduto01);
        cancelarCamera(R.id.imgQrCodeEmbalagem, R.id.editEtiquetaEmbalagem);
        teclar(R.id.editEtiquetaEmbalagem, "210001::");
        dialogo("Ok");

        cancelarCamera(R.id.imgQrCodePosicao, R.id.editPosicao);
        teclar(R.id.editPosicao, "01-01-01::");
        dialogoCom("Deseja continuar?");
    }
}
