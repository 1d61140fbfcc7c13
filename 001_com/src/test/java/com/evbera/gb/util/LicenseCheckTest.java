/*
 * Runs LicenseCheck's main in a child JVM and checks the refusals it prints, then loads from a
 * folder with no LicenseKey file and checks that both static error flags are set.
 */
package com.evbera.gb.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * LicenseCheck: the refusing paths only. No licence file is made here.
 */
public class LicenseCheckTest {

    private String runMain(String... args) throws Exception {
        List<String> cmd = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), LicenseCheck.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged into standard output and read to the end before waitFor, so the
        // child cannot stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }

    @Test
    public void mainRefusesAWrongPasswordOrArgumentCount() throws Exception {
        File dir = new File("target/license/");
        dir.mkdirs();
        // Deleting the key first means the final existence check shows that neither refused run
        // wrote one.
        new File(dir, "LicenseKey").delete();
        assertTrue(runMain("not-the-password", "free", dir.getPath() + "/").contains("password error."));
        assertTrue(runMain("only-one").contains("LicenseCheck error."));
        assertFalse(new File(dir, "LicenseKey").exists());
    }

    @Test
    public void missingLicenceFileIsALoadAndLicenceError() {
        File dir = new File("target/nolicense");
        dir.mkdirs();
        new File(dir, "LicenseKey").delete();
        // The flags are static, so this state is shared by the whole test JVM.
        LicenseCheck.loadLicenseFile(dir.getPath());
        assertTrue(LicenseCheck.isLoadError());
        assertTrue(LicenseCheck.isLicenseError());
    }
}
