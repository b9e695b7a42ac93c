/*
 * Lets the operator type or scan a storage position, queries the REST service for the products at
 * that position in the warehouse passed in, and opens ConsultaProdutosNaPosicao02 with the JSON
 * reply. Any text reaching editPosicao, whether typed, scanned or written after ViewCamera
 * returns, goes through the TextWatcher, which calls consultaProdutosNaPosicao once
 * VerificaCodigoBarras accepts it. Every child screen returns through a launcher that checks the
 * result code: 1 clears and refocuses the field, and any other code closes this screen with 0.
 */
package br.com.ixrodor.coletor.consultas;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.adapters.ViewCamera;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class ConsultaProdutosNaPosicao01 extends AppCompatActivity {

    private EditText  editPosicao;
    private ImageView imgQrCodePosicao;

    private final Funcoes funcoes = new Funcoes();

    private String codArmazem = "";

    private String user_Login,user_Senha,sSistemaColetor,url_BaseConexao;

    /**
     * Shared by the list screen and by salvarErros. Android reports RESULT_CANCELED, which is 0,
     * when a child ends without setting a result, so only an explicit 1, such as a child's back
     * press, keeps this screen open.
     */
    ActivityResultLauncher<Intent> startIntent_all =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == 1) {setFocusPosicao();}
                        else {finalizaActivity(0);}
                    });

    ActivityResultLauncher<Intent> start_ViewCamera =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // The camera reply is processed before the result code is checked, so a
                        // scanned value is written into the field even when the code then closes
                        // this screen.
                        retornoViewCamera(result.getData());
                        if (result.getResultCode() != 1) {finalizaActivity(0);}
                    });

    ActivityResultLauncher<Intent> start_ConsultaProdutoNaPosicao =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        retornoConsultaProdutoNaPosicao(result.getResultCode(),result.getData());
                        if (result.getResultCode() == 1) {setFocusPosicao();}
                        else {finalizaActivity(0);}
                    });

    /**
     * Sends the launching intent back as the result data; back press uses 1, and the launcher
     * callbacks use 0 after a child returned anything but 1.
     */
    private void finalizaActivity(int codigoRetorno){
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {finalizaActivity(1);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_posicao);
        setTitle("Produtos na Posição");

        // Each extra must be present, because getSerializableExtra returns null for a missing key
        // and the toString call would then throw a NullPointerException.
        user_Login = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao = getIntent().getSerializableExtra("sConexao").toString();
        sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        codArmazem = getIntent().getSerializableExtra("codArmazem").toString();

        editPosicao     = (EditText) findViewById(R.id.editPosicao);
        imgQrCodePosicao  = (ImageView) findViewById(R.id.imgQrCodePosicao);

        eventos();
        setFocusPosicao();
    }

    private void eventos() {

        imgQrCodePosicao.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {acionaCamera();}
                });

        editPosicao.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Runs on every edit, including this class's own setText calls, so writing
                        // a value that VerificaCodigoBarras accepts starts a query without any
                        // button press.
                        if (funcoes.VerificaCodigoBarras(s.toString())){consultaProdutosNaPosicao();}
                    }
                    @Override
                    public void afterTextChanged(Editable s) {}
                }
        );
    }

    private void setFocusPosicao() {

        // The camera icon is hidden first and shown again only when sSistemaColetor is exactly
        // "0".
        imgQrCodePosicao.setVisibility(View.INVISIBLE);

        if(sSistemaColetor.equals("0")){imgQrCodePosicao.setVisibility(View.VISIBLE);}

        editPosicao.setText("");
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    private void acionaCamera() {
        Intent intent = new Intent(ConsultaProdutosNaPosicao01.this, ViewCamera.class);
        start_ViewCamera.launch(intent);
    }

    private void retornoViewCamera(Intent data) {

        // A fixed 999 is passed instead of the camera's own result code, and an empty return is
        // treated as failure; only non-empty truncated-error text goes to salvarErros.
        final String retorno = funcoes.analisaRetorno(this, 999, data);

        if (retorno.equals("")) {

            setFocusPosicao();
            final String retorno1 = funcoes.getErroTruncado();

            if (!retorno1.equals("")) {
                // Salvar Erros do sistema
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }

        } else {
            // Appends "#@" to the scanned text. setText fires the TextWatcher, so the query starts
            // through VerificaCodigoBarras rather than through a direct call.
            final String texto = retorno + "#@";
            editPosicao.setText(texto);
        }
    }

    private void consultaProdutosNaPosicao() {

        // Replaces the field text with the result of RemovePosAmb; this setText fires the
        // TextWatcher again with the new text.
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        // Whitespace-only input counts as empty. No request is sent, and the dialog's Ok button
        // clears the field and puts focus back on it.
        if (editPosicao.getText().toString().trim().equals("")) {

            final DroidDialog.Builder mensagem = funcoes.mensagem(this, 0, "Erro", "Posição precisa ser especificada!");

            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    setFocusPosicao();
                }
            });
            mensagem.show();

        } else {

            // The two parameters are sent in the ArrayList's toString form, square brackets with
            // comma-separated entries, under "parametros".
            final List<String> strParametro = new ArrayList<>();
            strParametro.add(funcoes.getParametroToString("cod_wms",codArmazem));
            strParametro.add(funcoes.getParametroToString("sshow_wmse",editPosicao.getText().toString()));

            final Intent intent = new Intent(ConsultaProdutosNaPosicao01.this, ConexaoREST.class);
            intent.putExtra("sLogin", user_Login);
            intent.putExtra("sSenha", user_Senha);
            intent.putExtra("sConexao", url_BaseConexao);
            intent.putExtra("metodo","coletors/consulta_produtos_na_posicao.json");
            intent.putExtra("parametros",strParametro.toString());
            start_ConsultaProdutoNaPosicao.launch(intent);
        }
    }

    private void retornoConsultaProdutoNaPosicao(int resultCode, Intent data) {

        final String retorno = funcoes.analisaRetorno(this, resultCode, data);

        if (retorno.equals("")) {

            setFocusPosicao();
            final String retorno1 = funcoes.getErroTruncado();

            if (!retorno1.equals("")) {
                // Salvar Erros do sistema
                funcoes.salvarErros(this, startIntent_all, retorno1, user_Login, user_Senha, url_BaseConexao);
            }

        } else {
            exibeDetalheProduto(retorno);
        }
    }

    private void exibeDetalheProduto(String retorno) {

        // The raw reply is forwarded as "detalhe" together with the current field text as the
        // position, so the next screen needs no second request.
        final Intent intent = new Intent(ConsultaProdutosNaPosicao01.this, ConsultaProdutosNaPosicao02.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("detalhe",retorno);
        intent.putExtra("cod_wms",codArmazem);
        intent.putExtra("sshow_wmse",editPosicao.getText().toString());
        startIntent_all.launch(intent);
    }
}
