/*
 * Computes one loopback host per process id and sets it as the default for two host properties
 * before any test runs.
 */
package com.sylato.calvanix;

import org.junit.runner.notification.RunListener;

import java.lang.management.ManagementFactory;

/**
 * Surefire listener: before any test of a test JVM runs, points the hosts the LAN stand-in serves
 * (calvanix.lan.host, calvanix.host) at a loopback address of this JVM's own, 127.64-127.127.x.y
 * from the process id, so test JVMs running at the same time (forks, other runs on the machine)
 * don't take each other's ports. A host set on the command line is kept.
 */
public class LoopbackHosts extends RunListener {
    public LoopbackHosts() {
        String name = ManagementFactory.getRuntimeMXBean().getName();
        long pid = Long.parseLong(name.substring(0, name.indexOf('@')));
        String host = "127." + (64 + ((pid >> 16) & 63)) + "." + ((pid >> 8) & 255) + "." + (pid & 255);
        for (String key : new String[]{"calvanix.lan.host", "calvanix.host"})
            if (System.getProperty(key) == null)
                System.setProperty(key, host);
    }
}
