/*
 * Settings menu screen that first checks the "coletor" directory and its urlserver.txt and
 * urlbases.txt files can be created. It then offers two image buttons that open ConfiguraUpdate
 * and ConfiguraConexao. Both child screens go through one shared result launcher, and a child that
 * returns code 0 makes this screen finish with 0 too. A failed check shows a dialog whose OK
 * button simply closes the screen, and back also closes it with 0.
 */
package br.com.ixrodor.coletor.funcoes;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.droidbyme.dialoglib.DroidDialog;

import br.com.ixrodor.coletor.R;

public class Configuracao extends AppCompatActivity
{
    private DroidDialog.Builder mensagem;

    private final Funcoes funcoes = new Funcoes();
    //results for class calls (different activities)
    ActivityResultLauncher<Intent> start_intent_all = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                                                                                result ->
                                                                                {
                                                                                    // Only code 0 is acted on. Other codes, such as the
                                                                                    // 1 that ConfiguraUpdate returns on save, cancel or
                                                                                    // back, keep this screen open.
                                                                                    if (result.getResultCode() == 0)
                                                                                    {
                                                                                        // Finaliza Activity
                                                                                        finalizaActivity(0);
                                                                                    }
                                                                                });

    /**
     * Back here reports 0, whereas back in ConfiguraUpdate reports 1.
     */
    @Override
    public void onBackPressed()
    {
        // Finaliza Activity
        finalizaActivity(0);
    }

    // Metodo Gera Saida Principal
    private void finalizaActivity(int codigoRetorno)
    {
        // The launching intent is returned unchanged, so whoever launched this screen only looks
        // at the code.
        setResult(codigoRetorno, getIntent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_configuracao);

        // Define Label
        setTitle("Configuração");

        // Chama Metodo de Eventos
        eventos();

        // Verifica Permissao
        verifica_permissao();
    }

    // Metodo de Eventos
    private void eventos()
    {
        // Configurar Updates
        final ImageView configurar_updates_img = (ImageView)findViewById(R.id.configurar_updates_img);
        configurar_updates_img.setClickable(true);
        // This button shares start_intent_all with the connections button, so a 0 from either
        // child closes this screen.
        configurar_updates_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Chama Activity ConfiguraUpdate
                Intent intent = new Intent(Configuracao.this, ConfiguraUpdate.class);
                start_intent_all.launch(intent);
            }
        });

        // Configurar Conexoes
        final ImageView configurar_conexoes_img = (ImageView)findViewById(R.id.configurar_conexoes_img);
        configurar_conexoes_img.setClickable(true);
        configurar_conexoes_img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Chama Activity ConfiguraConexao
                Intent intent = new Intent(Configuracao.this, ConfiguraConexao.class);
                start_intent_all.launch(intent);
            }
        });
    }

    // Metodo de Verificao de Permissao
    private void verifica_permissao()
    {
        // Verifica Permicao
        if (!funcoes.CriaDiretorio(funcoes.getDiretorioRoot() + "coletor"))
        {
            // Mensagem Erro
            DroidDialog.Builder mensagem = funcoes.mensagem(Configuracao.this, 0, "Erro de Permissão", "APP sem permissão para criar Diretorio!");

            // Detecta Opcao OK
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener()
            {
                @Override
                public void onPositive(Dialog droidDialog)
                {
                    // Finaliza Dialog
                    droidDialog.dismiss();

                    // Finaliza Tela
                    finish();
                }
            });

            // Exibe Dialog
            mensagem.show();
        }
        else if (!funcoes.CriaArquivo(funcoes.getDiretorioApp("coletor"), "urlserver.txt", false))
        {
            // Mensagem Erro
            DroidDialog.Builder mensagem = funcoes.mensagem(Configuracao.this, 0, "Erro de Permissão", "APP sem permissão para criar Atualização");

            // Detecta Opcao OK
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener()
            {
                @Override
                public void onPositive(Dialog droidDialog)
                {
                    // Finaliza Dialog
                    droidDialog.dismiss();

                    // Finaliza Tela
                    finish();
                }
            });

            // Exibe Dialog
            mensagem.show();
        }
        else if (!funcoes.CriaArquivo(funcoes.getDiretorioApp("coletor"), "urlbases.txt", false))
        {
            // Mensagem Erro
            DroidDialog.Builder mensagem = funcoes.mensagem(Configuracao.this, 0, "Erro de Permissão", "APP sem permissão para criar Bases");

            // Detecta Opcao OK
            mensagem.positiveButton("Ok", new DroidDialog.onPositiveListener()
            {
                @Override
                public void onPositive(Dialog droidDialog)
                {
                    // Finaliza Dialog
                    droidDialog.dismiss();

                    // Finaliza Tela
                    finish();
                }
            });

            // Exibe Dialog
            mensagem.show();
        }
    }
}
