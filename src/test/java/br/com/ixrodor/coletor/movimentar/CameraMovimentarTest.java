package br.com.ixrodor.coletor.movimentar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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

/** Camera reads and cancels on the movement screens, from the menu. */
public class CameraMovimentarTest extends TesteColetor {

    /** Opens the camera from its button and shows it a QR code of the text. */
    private void lerCamera(int botao, String texto) throws Exception {
        assertTrue(clicar(botao) instanceof ViewCamera);
        Field f = ViewCamera.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(tela());
        Camera.Size tamanho = camera.getParameters().getPreviewSize();
        int w = tamanho.width, h = tamanho.height;
        byte[] quadro = new byte[w * h * 3 / 2];
        Arrays.fill(quadro, (byte) 128);
        BitMatrix qr = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 300, 300);
        int x0 = (w - qr.getWidth()) / 2, y0 = (h - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                quadro[(y0 + y) * w + x0 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(quadro);
        rodar();
    }

    private EditText campo(int id) {
        return tela().findViewById(id);
    }

    @Test
    public void reposicaoExternaLeDestinatarioEProdutoDepoisDeCancelar() throws Exception {
        entrar("admin", "1234");
        clicar(R.id.imgMenuMovimentar);
        clicar(R.id.imgReposicao);
        lerCamera(R.id.imgQrCodeDestinatario, "11222333000181");
        assertEquals("11222333000181", campo(R.id.editDestinatario).getText().toString());
        assertFalse(campo(R.id.editDestinatario).isEnabled());

        // a cancelled read leaves the product field empty; the next scanned product is listed
        clicar(R.id.imgQrCodeProduto);
        voltar();
        assertEquals("", campo(R.id.editProduto).getText().toString());
        campo(R.id.editProduto).append("103#@");
        rodar();
        assertEquals(1, ((ListView) tela().findViewById(R.id.detalhe)).getAdapter().getCount());
    }
}
