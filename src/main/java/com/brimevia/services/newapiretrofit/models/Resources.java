/*
 * Groups the storage, memory, CPU and remote blocks for the report. Utils.getExternalStorage and
 * Utils.getMemoryInfo build the first two.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * Storage, memory, CPU and remote control of the device.
 */
public class Resources {

    private Storage storage;
    private Memory memory;
    private Cpu cpu;
    /**
     * The field is named remote but holds an Rcu, so its JSON key is remote.
     */
    private Rcu remote;

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    public void setMemory(Memory memory) {
        this.memory = memory;
    }

    public void setCpu(Cpu cpu) {
        this.cpu = cpu;
    }

    public void setRemote(Rcu remote) {
        this.remote = remote;
    }
}
