/*
 * Lets the user edit the update server URL and two on/off options, and stores them as three lines
 * of urlserver.txt in the app's "coletor" directory: the URL, then the collector flag, then the
 * printer flag. onCreate binds the views and configuraTela fills them from the file. The Save
 * listener then writes the file back in that same line order. Every exit goes through
 * finalizaActivity: only a failed write returns 0, which also makes the calling Configuracao
 * screen close, while save, cancel and back all return 1.
 */
package br.com.ixrodor.coletor.funcoes;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import br.com.ixrodor.coletor.R;

public class ConfiguraUpdate extends AppCompatActivity
{
    /**
     * These three views are bound in onCreate before configuraTela and the listeners use them.
     */
    private EditText editUrl;
    private CheckBox checkColetor;
    private CheckBox checkImpressora;

    private final Funcoes funcoes = new Funcoes();

    // Metodo Gera Saida Principal
    private void finalizaActivity(int codigoRetorno)
    {
        // The launching intent is handed back unchanged, so the caller only reads the code.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Finaliza Activity
        finalizaActivity(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_configura_update);

        setTitle("URL de Atualização");

        // Define Variaveis Locais
        final Button btSalvarUrlUpdate = (Button)findViewById(R.id.btSalvarUrlUpdate);
        Button btCancelar = (Button)findViewById(R.id.btCancelar);
        this.editUrl = (EditText)findViewById(R.id.editUrl);
        this.editUrl.setInputType(InputType.TYPE_TEXT_VARIATION_URI);

        this.checkColetor = (CheckBox)findViewById(R.id.checkColetor);
        this.checkImpressora = (CheckBox)findViewById(R.id.checkImpressora);

        // Ativa botões e campos
        this.checkColetor.setClickable(true);
        this.checkImpressora.setClickable(true);
        btSalvarUrlUpdate.setClickable(true);

        // Monta Tela
        configuraTela();

        // Define que botao Salvar grava a URL e as opcoes no arquivo
        btSalvarUrlUpdate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Pega Url Informada
                String sUrl = editUrl.getText().toString();
                sUrl = sUrl.toLowerCase();

                int baseHTTP = sUrl.indexOf("http://"),
                    baseHTTPS = sUrl.indexOf("https://");
                if (baseHTTP < 0 && baseHTTPS < 0) sUrl = "https://" + sUrl;

                String coletor = "0";
                // Flags are stored as "1" when checked and "0" otherwise, and configuraTela treats
                // only an exact "1" as checked.
                if (checkColetor.isChecked()) coletor = "1";

                String impressora = "0";
                if (checkImpressora.isChecked()) impressora = "1";

                // Salvando Arquivo
                funcoes.ApagarArquivo(funcoes.getDiretorioApp("coletor"), "urlserver.txt");

                // The order of these three writes (URL, collector flag, printer flag) must match
                // the line indexes 0, 1 and 2 that configuraTela reads back.
                if (!funcoes.GravarArquivo(ConfiguraUpdate.this, funcoes.getDiretorioApp("coletor"), "urlserver.txt", sUrl, true))
                {
                    // Finaliza Activity
                    finalizaActivity(0);
                    // Stops at the first failed write, and the 0 result also makes Configuracao
                    // finish.
                    return;
                }
                if (!funcoes.GravarArquivo(ConfiguraUpdate.this, funcoes.getDiretorioApp("coletor"), "urlserver.txt", coletor, true))
                {
                    // Finaliza Activity
                    finalizaActivity(0);
                    return;
                }
                if (!funcoes.GravarArquivo(ConfiguraUpdate.this, funcoes.getDiretorioApp("coletor"), "urlserver.txt", impressora, true))
                {
                    // Finaliza Activity
                    finalizaActivity(0);
                    return;
                }

                // Mensagem Informacao
                funcoes.mensagemRapida(ConfiguraUpdate.this, 0, "Dados salvos com sucesso!");

                // Finaliza Activity
                finalizaActivity(1);
            }
        });

        // Define botao "Cancelar"
        btCancelar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Finaliza Activity
                finalizaActivity(1);
            }
        });
    }

    // Metodo que Monta Tela
    private void configuraTela()
    {
        // Abre Arquivo e Joga Conteudo em ArrayList
        List<String> lista = funcoes.LerArquivo(ConfiguraUpdate.this, funcoes.getDiretorioApp("coletor"), "urlserver.txt", -1);
        String strlinha;

        // Se arrayList nao estiver vazio
        if (!lista.isEmpty())
        {
            strlinha = lista.get(0);
            this.editUrl.setText(strlinha);
        }

        this.checkColetor.setChecked(false);
        // If the file has only the URL line, the collector box stays unchecked.
        if (lista.size() > 1)
        {
            strlinha = lista.get(1);
            if (strlinha.equals("1")) this.checkColetor.setChecked(true);
        }

        this.checkImpressora.setChecked(false);
        // The printer flag is read only when the file has exactly three lines, so a file with two
        // lines or with extra lines leaves this box unchecked.
        if (!lista.isEmpty() && lista.size() == 3)
        {
            strlinha = lista.get(2);
            if (strlinha.equals("1")) this.checkImpressora.setChecked(true);
        }
    }
}
