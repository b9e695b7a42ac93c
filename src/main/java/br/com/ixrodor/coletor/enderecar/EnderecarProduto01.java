/*
 * Drives a three-step product addressing screen: reading a package label fetches an addressing
 * suggestion, reading a position validates it, and the button submits label, position and
 * quantity. Each step sends the login, password and base URL plus a bracketed parameter list to
 * ConexaoREST through its own ActivityResultLauncher, whose callback hands the reply to a matching
 * retorno method. The suggestion reply is kept in retorno, PosicaoIndicada and regraEnderecamento,
 * which the position check reads later. Each failed reply clears the label and refocuses it, and a
 * reply with status FIM closes the screen with result code 1.
 */
package br.com.ixrodor.coletor.enderecar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Views are bound in onCreate and session data is read from the launching intent. The launchers at
 * the end are field initializers, so they register during construction, before the activity
 * starts, as registerForActivityResult requires.
 */
public class EnderecarProduto01 extends AppCompatActivity {

    // ********************************************************************
    // *****Construtores das classes para um funcionatamento adequado ****
    // *********************************************************************

    private final Funcoes funcoes = new Funcoes();
    /**
     * Shared by every dialog on the screen; each call to funcoes.mensagem replaces the previous
     * builder before show is called.
     */
    private DroidDialog.Builder mensagem;

    // *****************************************************
    // **** Declarando os objetos presentes na activity ****
    // *****************************************************
    private EditText editEtiquetaEmbalagem;
    private EditText editPosicao;
    private EditText editQuantidade;
    private ImageView imgQrCodeEmbalagem;
    private ImageView imgQrCodePosicao;

    private TextView lblQuantidade;
    private TextView lblPosicao;
    private Button btValidar;

    //Váriáveis para receber parametros vindo de telas anteriores e retornos do servidor
    private String cod_WE;
    /**
     * Login, password and base URL are forwarded unchanged to every ConexaoREST call and to
     * salvarErros.
     */
    private String user_Login;
    private String user_Senha;
    private String url_BaseConexao;
    /**
     * Raw reply of the last suggestion or validation call. VerificaRetornoBuscarSugestaoPosicao
     * reads it only after the user dismisses the message dialog, so it must stay untouched in
     * between; retornoEnderecamentoProduto uses a local of the same name and leaves this one as it
     * was.
     */
    private String retorno;
    /**
     * Position and rule from the last suggestion. Both stay empty until a suggestion arrives, and
     * with an empty rule the rule check in ValidarEnderecamentoProduto lets any position through.
     */
    private String PosicaoIndicada = "";
    private String regraEnderecamento = "";

    /**
     * True after a label scan; when false, a suggestion reply skips its message dialog and does
     * not move focus to the position field. Cleared when a non-final addressing reply is
     * acknowledged.
     */
    private boolean exibeMensagem;

    /**
     * Returns result code 1 with the launching intent itself as data, used both by back press and
     * by the FIM dialog.
     */
    private void finalizaActivity(){
        setResult(1, getIntent());
        finish();
    }

    /**
     * Back always closes through finalizaActivity, so the caller gets the same result code as on
     * completion.
     */
    @Override
    public void onBackPressed() {
        finalizaActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_enderecar_produtos);
        setTitle("Endereçar PRODUTO");
        // *********************************************************************************
        // **** Amarrar os componetes de tela com as variáveis de edição na activity ****
        // *********************************************************************************
        editEtiquetaEmbalagem = findViewById(R.id.editEtiquetaEmbalagem);
        editPosicao = findViewById(R.id.editPosicao);
        editQuantidade = findViewById(R.id.editQuantidade);
        imgQrCodeEmbalagem = findViewById(R.id.imgQrCodeEmbalagem);
        imgQrCodePosicao = findViewById(R.id.imgQrCodePosicao);
        lblQuantidade = findViewById(R.id.lblQuantidade);
        lblPosicao = findViewById(R.id.lblPosicao);
        btValidar = findViewById(R.id.btValidar);

        //****** Recebendo parametros necessarios para usar o sistema apartir da tela anterior *****
        user_Login    = getIntent().getSerializableExtra("sLogin").toString();
        user_Senha    = getIntent().getSerializableExtra("sSenha").toString();
        url_BaseConexao    = getIntent().getSerializableExtra("sConexao").toString();
        String sSistemaColetor = getIntent().getSerializableExtra("sSistemaColetor").toString();
        cod_WE    = getIntent().getSerializableExtra("cod_we").toString();

        // Camera buttons are made visible only when sSistemaColetor is "0"; any other value leaves
        // them as the layout sets them.
        if (sSistemaColetor.equals("0")){
            imgQrCodeEmbalagem.setVisibility(View.VISIBLE);
            imgQrCodePosicao.setVisibility(View.VISIBLE);
        }

        // eventos wires the scan and button handlers; the reset afterwards leaves the label field
        // focused for the first reading.
        eventos();

        setEditEtiquetaEmbalagem();

    }

    private void eventos(){
        imgQrCodeEmbalagem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCameraEtiqueta();
            }
        });

        // Each text change on the label field, typed or set by retornoViewCamera, is checked by
        // funcoes.VerificaCodigoBarras; a passing value requests a suggestion with the message
        // dialog enabled.
        editEtiquetaEmbalagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Lógica a ser feita após ler o código de barras.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    exibeMensagem=true;
                    BuscarSugestaoEnderecamento();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        imgQrCodePosicao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acionaCameraPosicao();
            }
        });

        // Same pattern for the position field, but a passing value goes straight to
        // ValidarEnderecamentoProduto.
        editPosicao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Lógica a ser feita após ler o código de barras.
                if (funcoes.VerificaCodigoBarras(s.toString())) {
                    ValidarEnderecamentoProduto();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The button is the only caller of the final submission, and it does not require a prior
        // validation step.
        btValidar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 EnderecamentoProduto();
            }
        });

    }

    /**
     * Clears both result labels and the quantity but not the label text itself; callers clear the
     * label first when they want a fresh read.
     */
    private void setEditEtiquetaEmbalagem(){
        lblQuantidade.setText("");
        lblPosicao.setText("");
        editQuantidade.setText("");
        editEtiquetaEmbalagem.setFocusable(true);
        editEtiquetaEmbalagem.requestFocus();
    }

    // ********************************************************************
    // ***************** Configurações Controles de Leitura ***************
    // ********************************************************************
    private void acionaCameraEtiqueta(){
        // Both camera readers open ViewCamera; the launcher used decides which field receives the
        // text.
        Intent intent  = new Intent(this, ViewCamera.class);
        start_ViewCameraEtiqueta.launch(intent);
    }

    private void acionaCameraPosicao(){
        Intent intent  = new Intent(this, ViewCamera.class);
        start_ViewCameraPosicao.launch(intent);
    }

    /**
     * requestCode 1 targets the label field and 2 the position field; any other value changes
     * nothing. An empty reply from funcoes.analisaRetorno aborts before either field is touched.
     */
    private void retornoViewCamera(int requestCode, Intent data){
        String retorno = funcoes.analisaRetorno(this,999, data);
        if (retorno.equals("")) return;

        //****Acrescentando o pós ambiente ao texto lido pela câmera
        String texto = retorno + "#@";
        if (requestCode == 1){
            editEtiquetaEmbalagem.setText(texto);
        }
        if (requestCode == 2){
            editPosicao.setText(texto);
        }
    }

    //******************************************************************************************************
    //***************** Buscando a sugestão de endereçamento para a etiqueta indicada *********************
    //******************************************************************************************************

    private void BuscarSugestaoEnderecamento(){
        // The label goes through funcoes.RemovePosAmb and is written back before use, so the
        // request and the field hold the same text.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));

        // The list's toString yields the parameters as [item] or [a, b], and that single string is
        // what ConexaoREST receives.
        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin",user_Login);
        intent.putExtra("sSenha",user_Senha);
        intent.putExtra("sConexao",url_BaseConexao);
        intent.putExtra("metodo","coletors/buscar_sugestao_enderecamento.json");
        intent.putExtra("parametros", strParametro.toString());
        start_BuscarSugestaoEnderecamento.launch(intent);
    }

    //Retorno do método para buscar a sugestão de Endereçamento
    private void retornoBuscarSugestaoEnderecamento(int resultCode, Intent data){
        // On an empty reply the screen resets to the label field and, when funcoes.getErroTruncado
        // has text, hands it to salvarErros through startIntent_all, whose callback ignores the
        // result.
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")){
            editEtiquetaEmbalagem.setText("");
            setEditEtiquetaEmbalagem();

            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")){
                funcoes.salvarErros(this, startIntent_all, retorno,   user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // With exibeMensagem set, the server message must be acknowledged before the suggestion is
        // applied; otherwise it is applied directly.
        if (exibeMensagem){
            mensagem = funcoes.mensagem(this, 2,"Aviso",funcoes.getValorChaveREST(retorno, "message"));
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    VerificaRetornoBuscarSugestaoPosicao();
                }
            });
            mensagem.show();
        }
        else {
            VerificaRetornoBuscarSugestaoPosicao();
        }
    }

    private void VerificaRetornoBuscarSugestaoPosicao(){
        editQuantidade.setText("");
        String sTextoQuantidade;

        // Status ENDERECADO stops here and resets to the label field once acknowledged, leaving
        // the stored position and rule from the previous suggestion as they were.
        if (funcoes.getValorChaveREST(retorno, "status").equals("ENDERECADO")){
            lblQuantidade.setText("Produto já Endereçado");
            mensagem = funcoes.mensagem(this, 2,"Aviso","Produto já foi endereçado!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editEtiquetaEmbalagem.setText("");
                    setEditEtiquetaEmbalagem();
                }
            });
            mensagem.show();
            return;
        }

        // If reading label_qtd throws, the label shows Erro de Servidor! instead of aborting the
        // whole update.
        try{
            sTextoQuantidade = funcoes.getValorChaveREST(retorno, "label_qtd");
        }
        catch (Exception e){
            sTextoQuantidade = "Erro de Servidor!";
        }


        PosicaoIndicada = funcoes.getValorChaveREST(retorno, "sshow_wmse");
        regraEnderecamento = funcoes.getValorChaveREST(retorno,"regra");

        String sIndicaPosicao = PosicaoIndicada;
        // Rule 1 marks the position as mandatory in the display, e.g. A-01-02 is shown as Posição:
        // *** A-01-02 ***; ValidarEnderecamentoProduto enforces the same rule.
        if (regraEnderecamento.equals("1")){
            sIndicaPosicao = "*** " + sIndicaPosicao + " ***";
        }

        lblQuantidade.setText("Endereçado: " + sTextoQuantidade);
        lblPosicao.setText("Posição: " + sIndicaPosicao);

        // Focus moves to the position field only after a scan-driven lookup.
        if (exibeMensagem){
            editPosicao.setText("");
            setEditPosicao();
        }
    }

    //******************************************************************************************************
    //***************** Apartir do edit Posição, validar a fómula de enderecamento ************************
    //******************************************************************************************************
    private void ValidarEnderecamentoProduto(){
        // Both fields go through RemovePosAmb before the comparison and the request, so what is
        // compared and sent matches what is displayed.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        // PosicaoIndicada and regraEnderecamento are "" until VerificaRetornoBuscarSugestaoPosicao
        // loads a suggestion.
        String UpperPosicaoIndicada = PosicaoIndicada.toUpperCase();
        String UpperEditPosicao = editPosicao.getText().toString().toUpperCase();

        //Testando se a posição foi informada ao invés do endereco exato
        //(regra de endereca = 1), então não permitir a operação
        if (regraEnderecamento.equals("1") && !UpperPosicaoIndicada.equals(UpperEditPosicao)){
            mensagem = funcoes.mensagem(this, 2,"Aviso","Posição deve ser: " + PosicaoIndicada);
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editPosicao.setText("");
                    setEditPosicao();
                }
            });
            mensagem.show();
            return;
        }

        // Validation sends cod_we, the label and the position read; the server reply decides what
        // happens next.
        List<String> strParametro = new ArrayList<>();
        Intent intent = new Intent(this, ConexaoREST.class);
        strParametro.add(funcoes.getParametroToString("cod_we", cod_WE));
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));

        intent.putExtra("metodo","coletors/validar_enderecamento_produtos.json");
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("parametros", strParametro.toString());
        start_ValidarEnderecamentoProduto.launch(intent);
    }

    private void retornoValidarEnderecamentoProduto(int resultCode, Intent data){
        retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")){
            editEtiquetaEmbalagem.setText("");
            setEditEtiquetaEmbalagem();

            retorno = funcoes.getErroTruncado();
            if (!retorno.equals("")){
                funcoes.salvarErros(this, startIntent_all, retorno,   user_Login, user_Senha, url_BaseConexao);
            }
            return;
        }

        // Sim moves on to quantity entry; Não abandons the current label and starts over at the
        // label field.
        mensagem = funcoes.mensagem(this, 2,"Por favor... Confirme!",funcoes.getValorChaveREST(retorno, "message") + ". Deseja continuar?");
        mensagem.positiveButton("Sim", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                editQuantidade.setText("");
                setEditQuantidade();
            }
        });
        mensagem.negativeButton("Não", new DroidDialog.onNegativeListener() {
            @Override
            public void onNegative(Dialog droidDialog) {
                droidDialog.dismiss();
                editEtiquetaEmbalagem.setText("");
                setEditEtiquetaEmbalagem();
            }
        });
        mensagem.show();
    }

    private void setEditPosicao(){
        editPosicao.setFocusable(true);
        editPosicao.requestFocus();
    }

    /**
     * Clears the quantity before focusing, so callers get an empty field without clearing it
     * themselves.
     */
    private void setEditQuantidade(){
        editQuantidade.setText("");
        editQuantidade.setFocusable(true);
        editQuantidade.requestFocus();
    }

    //******************************************************************************************************
    //***************** Realizar o endereçamento propriamente dito         ************************
    //******************************************************************************************************
    private void EnderecamentoProduto(){
        // Fields are normalized first so the emptiness checks below see the exact text that will
        // be sent.
        editEtiquetaEmbalagem.setText(funcoes.RemovePosAmb(editEtiquetaEmbalagem.getText().toString()));
        editPosicao.setText(funcoes.RemovePosAmb(editPosicao.getText().toString()));

        // Checks run in the order label, position, quantity; the first empty field shows a
        // warning, regains focus on dismissal, and nothing is sent.
        if (editEtiquetaEmbalagem.getText().toString().isEmpty()){
            mensagem = funcoes.mensagem(this, 2,"Aviso","Etiqueta deve ser informada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editEtiquetaEmbalagem.setText("");
                    setEditEtiquetaEmbalagem();
                }
            });
            mensagem.show();
            return;
        }

        if (editPosicao.getText().toString().isEmpty()){
            mensagem = funcoes.mensagem(this, 2,"Aviso","Posição deve ser infomada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editPosicao.setText("");
                    setEditPosicao();
                }
            });
            mensagem.show();
            return;
        }

        if (editQuantidade.getText().toString().isEmpty()){
            mensagem = funcoes.mensagem(this, 2,"Aviso","A quantidade deve ser informada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    setEditQuantidade();
                }
            });
            mensagem.show();
            return;
        }


        List<String> strParametro = new ArrayList<>();
        strParametro.add(funcoes.getParametroToString("cod_we", cod_WE));
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao.getText().toString()));
        strParametro.add(funcoes.getParametroToString("etiqueta", editEtiquetaEmbalagem.getText().toString()));
        // The quantity is sent as typed under dquant_emb_wepd, with no numeric check on this
        // screen.
        strParametro.add(funcoes.getParametroToString("dquant_emb_wepd", editQuantidade.getText().toString()));

        Intent intent = new Intent(this, ConexaoREST.class);
        intent.putExtra("sLogin",user_Login);
        intent.putExtra("sSenha",user_Senha);
        intent.putExtra("sConexao",url_BaseConexao);
        intent.putExtra("metodo","coletors/enderecamento_produtos.json");
        intent.putExtra("parametros", strParametro.toString());
        start_EnderecamentoProduto.launch(intent);
    }

    private void retornoEnderecamentoProduto(int resultCode, Intent data){
        // A local retorno keeps the field holding the last suggestion or validation reply
        // unchanged.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);
        if (retorno.equals("")){
            editEtiquetaEmbalagem.setText("");
            setEditEtiquetaEmbalagem();

            String retorno1 = funcoes.getErroTruncado();
            if (!retorno1.equals("")){
                funcoes.salvarErros(this, startIntent_all, retorno1,   user_Login, user_Senha, url_BaseConexao);
            }

            return;
        }

        // Status FIM means the addressing is finished: acknowledging it closes the screen with
        // result code 1.
        if (funcoes.getValorChaveREST(retorno, "status").equals("FIM")){
            mensagem = funcoes.mensagem(this, 2,"Aviso","Endereçamento concluido!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    finalizaActivity();
                }
            });
            mensagem.show();
            return;
        }

        // Any other successful status shows the server message, then clears exibeMensagem and
        // resets to the label field for the next package.
        mensagem = funcoes.mensagem(this, 2,"Aviso",funcoes.getValorChaveREST(retorno, "message"));
        mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
            @Override
            public void onPositive(Dialog droidDialog) {
                droidDialog.dismiss();
                exibeMensagem = false;
                editEtiquetaEmbalagem.setText("");
                setEditEtiquetaEmbalagem();
            }
        });
        mensagem.show();
    }

    //Controladoras de eventos criadas para receptar informações vindo de outras telas
    ActivityResultLauncher<Intent>
        startIntent_all = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {});

    /**
     * Each REST launcher forwards the result code and data to its retorno method, which starts by
     * passing both to funcoes.analisaRetorno.
     */
    ActivityResultLauncher<Intent>
        start_BuscarSugestaoEnderecamento = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { retornoBuscarSugestaoEnderecamento(result.getResultCode(), result.getData());
        });

    ActivityResultLauncher<Intent>
        start_ValidarEnderecamentoProduto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { retornoValidarEnderecamentoProduto(result.getResultCode(), result.getData());
        });

    ActivityResultLauncher<Intent>
        start_EnderecamentoProduto = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { retornoEnderecamentoProduto(result.getResultCode(), result.getData());
        });

    /**
     * Camera launchers ignore the result code and tag the reply with 1 or 2 so retornoViewCamera
     * knows which field to fill.
     */
    ActivityResultLauncher<Intent>
        start_ViewCameraEtiqueta = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { retornoViewCamera(1, result.getData());
        });

    ActivityResultLauncher<Intent>
        start_ViewCameraPosicao = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> { retornoViewCamera(2, result.getData());
        });

}
