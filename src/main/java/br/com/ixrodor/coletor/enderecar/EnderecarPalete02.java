/*
 * Lets the operator confirm or change the suggested stage position for a pallet, check it with the
 * backend and then open EnderecarPalete03. The button clears posicao_definitiva and sends the
 * stage position, cleaned by RemovePosAmb, together with the warehouse code to the validation
 * request. On failure the box is emptied for a new entry; on success a non-empty
 * sshow_wmse_definitiva value marks the position as already holding goods, and the operator must
 * agree to merge before EnderecarPalete03 opens. When EnderecarPalete03 returns, this screen
 * closes, and each close through finalizaActivity reports RESULT_CANCELED, which EnderecarPalete01
 * then takes as its own result.
 */
package br.com.ixrodor.coletor.enderecar;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import br.com.ixrodor.coletor.R;
import br.com.ixrodor.coletor.funcoes.ConexaoREST;
import br.com.ixrodor.coletor.funcoes.Funcoes;

import com.droidbyme.dialoglib.DroidDialog;

import java.util.ArrayList;
import java.util.List;

public class EnderecarPalete02 extends AppCompatActivity {
    private final Funcoes funcoes = new Funcoes();

    private String url_BaseConexao, user_Login, user_Senha, sSistemaColetor;
    private String codArmazem = "";
    private String palete;
    /**
     * Set only when validation reports the position in use and reset on each button press, so
     * EnderecarPalete03 gets either that value or an empty string.
     */
    private String posicao_definitiva = "";

    private String retorno;

    //WIDGETS
    private EditText editPosicao_stage;

    TextView posicao_stage;

    /**
     * One builder field reused for the empty-position warning and the merge question.
     */
    private DroidDialog.Builder mensagem;


    //REGISTRO (E LANCAMENTO) DAS ACTIVITYS*
    //*****************************************************
    ActivityResultLauncher<Intent> startIntent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    ActivityResultLauncher<Intent> start_ValidarPosicaoStage = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // ações  a executar depois da activity
                retornoValidarPosicaoStage(result.getResultCode(), result.getData());
            });

    /**
     * The result of EnderecarPalete03 is not looked at; any return closes this screen with
     * RESULT_CANCELED.
     */
    ActivityResultLauncher<Intent> start_validar_posicao = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // ações  a executar depois da activity
                finalizaActivity();   //FINALIZA E VOLTA PARA ACTIVITY01
            });


    //*METODOS LOCAIS*
    //*****************************************************
    private void finalizaActivity() {
        // Finaliza a activity e volta para tela inicial
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        finalizaActivity();
    }
    //***************************************************** FIM * * *


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enderecar_palete02);
        setTitle("Endereçar PALETE");


        // DADOS DE CONEXAO RECEBIDOS DA ACTIVITY01
        Intent intentPrincipal = getIntent();
        sSistemaColetor = intentPrincipal.getSerializableExtra("sSistemaColetor").toString();
        user_Login = intentPrincipal.getSerializableExtra("sLogin").toString();
        user_Senha = intentPrincipal.getSerializableExtra("sSenha").toString();
        url_BaseConexao = intentPrincipal.getSerializableExtra("sConexao").toString();
        codArmazem = intentPrincipal.getSerializableExtra("codArmazem").toString();
        // Pallet label as cleaned by EnderecarPalete01; passed unchanged to EnderecarPalete03.
        palete = intentPrincipal.getSerializableExtra("palete").toString();

        //SETA EDITPOSICOES_STAGE
        editPosicao_stage = findViewById(R.id.editPosicao_stage);
        // The suggestion only fills the box; the operator can overwrite it, and the box text, not
        // the suggestion, is what gets validated and sent.
        editPosicao_stage.setText(getIntent().getSerializableExtra("posicao_stage").toString());

        eventos();  //CRIA AÇOES DOS CONTROLES
    }


    //ROTINA: AGUARDA CLIQUE DOS BOTOES*
    //*****************************************************
    private void eventos() {
        //WIDGET: BOTAO ACEITAR STAGE*
        Button btValidar = findViewById(R.id.btValidar);
        btValidar.setOnClickListener(v -> aceitarStage());  //& PROCESSA BOTAO
    }
    //***************************************************** FIM * * *


    //ROTINA: ACEITAR STAGE*
    //*****************************************************
    private void aceitarStage() {
        //WIDGET: BOTAO IR PARA PROXIMA ACTIVITY
        posicao_definitiva = "";
        // Resetting first keeps an older answer from carrying over: if an earlier position was
        // occupied and the operator chose "Não", its value would otherwise go to EnderecarPalete03
        // with a different stage.
        validarPosicaoStage();
    }
    //***************************************************** FIM * * *


    //ROTINA: VALIDA POSICAO STAGE*
    //*****************************************************
    private void validarPosicaoStage() {
        // Writing the cleaned text back means the validated value and the one later sent to
        // EnderecarPalete03 are the same.
        editPosicao_stage.setText(funcoes.RemovePosAmb(editPosicao_stage.getText().toString()));    //RETIRA O CODIGO EXTRA

        //WIDGET: POSICAO SEM PREENCHER: AVISA E VOLTA PARA EDITBOX
        if (editPosicao_stage.getText().toString().isEmpty()) {
            // Empty box: a warning dialog and no request; Ok clears and refocuses the box.
            mensagem = funcoes.mensagem(this, 2, "Aviso", "Posição deve ser informada!");
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener() {
                @Override
                public void onPositive(Dialog droidDialog) {
                    droidDialog.dismiss();
                    editPosicao_stage.setText("");
                    editPosicao_stage.requestFocus();
                }
            });
            mensagem.show();
            return;
        }


        //BAIXO NIVEL: VALIDA POSICAO STAGE
        List<String> strParametro = new ArrayList<>();

        // Two parameters, the stage position under sshow_wmse and the warehouse code under
        // cod_wms, sent in the list's toString() form like the other requests.
        strParametro.add(funcoes.getParametroToString("sshow_wmse", editPosicao_stage.getText().toString()));
        strParametro.add(funcoes.getParametroToString("cod_wms", codArmazem));

        Intent intent = new Intent(this, ConexaoREST.class);

        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("metodo", "coletors/validar_posicao_stage.json");
        intent.putExtra("parametros", strParametro.toString());

        start_ValidarPosicaoStage.launch(intent);       //CHAMA BACKEND
    }

    //RETORNO DO WEB SERVICE*
    private void retornoValidarPosicaoStage(int resultCode, Intent data) {
        // An empty string from analisaRetorno is taken as failure: the box is cleared for another
        // position, the screen stays open and only a non-empty truncated error is saved.
        String retorno = funcoes.analisaRetorno(this, resultCode, data);

        //ERRO: VOLTA PARA EDITBOX
        if (retorno.equals("")) {
            editPosicao_stage.setText("");
            editPosicao_stage.requestFocus();

            //SALVA ERRO TRUNCADO
            String resultadoErro = funcoes.getErroTruncado();
            if (!resultadoErro.equals(""))
                funcoes.salvarErros(this, startIntent_all, resultadoErro, user_Login, user_Senha, url_BaseConexao);
            return;
        }

        //SUCESSO NA VALIDACAO - VERIFICA SE JA TEM PRODUTO
        String jaOcupado = funcoes.getValorFromData(retorno, "sshow_wmse_definitiva");
        // Example: a reply whose sshow_wmse_definitiva holds a value stores it and asks about
        // merging; an empty value goes straight to EnderecarPalete03 with posicao_definitiva still
        // empty.
        if (!jaOcupado.equals("")) {
            posicao_definitiva = jaOcupado;
            perguntarStageOcupada();
            return;
        }

        ValidarPosicao();   //CHAMA PROXIMA TELA
    }
    //***************************************************** FIM * * *


    //ROTINA: PERGUNTA SE QUER JUNTAR PRODUTOS NA POSICAO OCUPADA*
    //*****************************************************
    private void perguntarStageOcupada() {
        //PERGUNTA SE QUER JUNTAR PRODUTOS NA POSICAO OCUPADA*
        mensagem = funcoes.mensagem(this, 3, "Cuidado!", "Posição já possui produtos. Juntar produtos?");
        mensagem.positiveButton("Sim", droidDialog -> {
            droidDialog.dismiss();
            ValidarPosicao();   //CHAMA PROXIMA TELA
        });
        // "Não" only closes the dialog; the screen keeps the same position, and posicao_definitiva
        // holds the occupied value until the next button press resets it.
        mensagem.negativeButton("Não", droidDialog -> droidDialog.dismiss());
        mensagem.show();
    }
    //***************************************************** FIM * * *


    //ROTINA: SEGUE A PROXIMA ACTIVITY*
    //*****************************************************
    private void ValidarPosicao() {
        //PROXIMA PÁGINA
        //******************************
        Intent intent = new Intent(this, EnderecarPalete03.class);
        intent.putExtra("sLogin", user_Login);
        intent.putExtra("sSenha", user_Senha);
        intent.putExtra("sConexao", url_BaseConexao);
        intent.putExtra("sSistemaColetor", sSistemaColetor);
        intent.putExtra("codArmazem", codArmazem);
        intent.putExtra("palete", palete);
        // Read from the box at launch time, so this is the text validarPosicaoStage last cleaned
        // and sent for validation.
        intent.putExtra("posicao_stage", editPosicao_stage.getText().toString());
        intent.putExtra("posicao_definitiva", posicao_definitiva);
        start_validar_posicao.launch(intent);       //&CHAMA TELA
    }
    //***************************************************** FIM * * *

}  //END: class EnderecarPalete02
