package br.com.ixrodor.coletor.movimentar;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.TesteColetor;

/** Camera reads and cancels on the movement screens, from the menu. */
public class CameraMovimentarTest extends TesteColetor {

    private EditText campo(int id) {
        return tela().findViewById(id);
    }

    @Test
    public void reposicaoExternaLeDestinatarioEProdutoDepoisDeCancelar() throws Exception {
        entrar("admin", "1234");
        clicar(R.id.imgMenuMovimentar);
        clicar(R.id.imgReposicao);
        clicar(R.id.imgQrCodeDestinatario);
        lerCamera("11222333000181");
        assertEquals("11222333000181", texto(R.id.editDestinatario));
        assertFalse(campo(R.id.editDestinatario).isEnabled());

        // a cancelled read leaves the product field empty; the next scanned product is listed
        clicar(R.id.imgQrCodeProduto);
        voltar();
        assertEquals("", texto(R.id.editProduto));
        campo(R.id.editProduto).append("103#@");
        rodar();
        assertEquals(1, ((ListView) tela().findViewById(R.id.detalhe)).getAdapter().getCount());
    }
}
