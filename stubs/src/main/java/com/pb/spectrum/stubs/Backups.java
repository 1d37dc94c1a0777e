/*
 * Part of the replacement server that stands in for the product's server, which cannot be had
 * here. It backs models up to folders and restores them.
 */
package com.pb.spectrum.stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.pb.spectrum.hub.graph.job.GraphJobStatus;
import com.pb.spectrum.hub.graph.job.GraphJobStatus.JobName;
import com.pb.spectrum.stubs.ReplacementServer.Reply;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A model's backup is a folder named "model.&lt;name&gt;" (in the backup folder, unless a path names
 * it) holding snapshots of the model's schema and data and a manifest of their SHA-256 hashes. A
 * full backup starts an empty folder; an incremental one adds a newer snapshot; a restore reads the
 * newest.
 */
class Backups {
    private static final String MANIFEST = "manifest.json";
    private static final String REPORT = "inconsistency-report.txt";

    private final File root;

    Backups(File root) {
        this.root = root;
    }

    /** The backup folder of the model: the path when one is given. */
    private File folder(String model, String path) {
        return path == null ? new File(root, "model." + model) : new File(path);
    }

    /** Runs the backup as a job; a refusal also comes back as "Error" beside the job id. */
    Reply backup(Jobs jobs, HubModel model, String name, boolean full, String path) throws IOException {
        File folder = folder(name, path);
        String[] existing = folder.list();
        String refusal = model == null ? "Model " + name + " does not exist"
            : full && existing != null && existing.length > 0 ? "Backup folder " + folder + " is not empty; a full backup needs an empty folder"
            : !full && !new File(folder, MANIFEST).isFile() ? "No full backup of model " + name + " in " + folder : null;
        GraphJobStatus job = jobs.run(JobName.BACKUP_MODEL, name, () -> {
            if (refusal != null) {
                throw new IllegalStateException(refusal);
            }
            return write(model, folder);
        });
        return jobReply(job, refusal);
    }

    private static Reply jobReply(GraphJobStatus job, String refusal) {
        ObjectNode reply = ReplacementServer.REPLY.createObjectNode().put("jobId", job.jobId);
        if (refusal != null) {
            reply.put("Error", refusal);
        }
        return new Reply(200, reply.toString());
    }

    private static String write(HubModel model, File folder) throws IOException {
        Map<String, String> manifest = manifest(folder);
        String snapshot = String.format("snapshot-%04d.json", manifest.size() + 1);
        folder.mkdirs();
        byte[] content = HubModel.JSON.writeValueAsBytes(model);
        Files.write(new File(folder, snapshot).toPath(), content);
        manifest.put(snapshot, sha256(content));
        HubModel.JSON.writeValue(new File(folder, MANIFEST), manifest);
        return "Model " + model.name + " backed up to " + new File(folder, snapshot);
    }

    /** {"isBackupConsistent": …} */
    Reply consistency(String name, String path) throws IOException {
        return new Reply(200, ReplacementServer.REPLY.createObjectNode().put("isBackupConsistent", consistent(folder(name, path))).toString());
    }

    /** Each backed-up model in the folder, and whether its backup is consistent. */
    Reply list(String path) throws IOException {
        Map<String, Boolean> backups = new TreeMap<>();
        File[] folders = (path == null ? root : new File(path)).listFiles(f -> f.getName().startsWith("model.") && new File(f, MANIFEST).isFile());
        if (folders != null) {
            for (File folder : folders) {
                backups.put(folder.getName().substring("model.".length()), consistent(folder));
            }
        }
        return Reply.json(backups);
    }

    /**
     * Whether every snapshot still has the hash the manifest holds for it. When not, the
     * differences are written to an inconsistency report in the folder.
     */
    private static boolean consistent(File folder) throws IOException {
        Map<String, String> manifest = manifest(folder);
        List<String> problems = new ArrayList<>();
        if (manifest.isEmpty()) {
            problems.add("No backup in " + folder);
        }
        for (Map.Entry<String, String> entry : manifest.entrySet()) {
            File snapshot = new File(folder, entry.getKey());
            if (!snapshot.isFile()) {
                problems.add(entry.getKey() + " is missing");
            } else if (!sha256(Files.readAllBytes(snapshot.toPath())).equals(entry.getValue())) {
                problems.add(entry.getKey() + " has changed since it was written");
            }
        }
        if (!problems.isEmpty() && folder.isDirectory()) {
            Files.write(new File(folder, REPORT).toPath(), String.join(System.lineSeparator(), problems).getBytes(StandardCharsets.UTF_8));
        }
        return problems.isEmpty();
    }

    /** Runs the restore of the newest snapshot as a job; an existing model is replaced only when allowed. */
    Reply restore(Jobs jobs, Map<String, HubModel> models, String name, boolean deleteIfExists, String path) throws IOException {
        File folder = folder(name, path);
        Map<String, String> manifest = manifest(folder);
        String refusal = manifest.isEmpty() ? "No backup of model " + name + " in " + folder
            : models.containsKey(name) && !deleteIfExists ? "Model " + name + " exists and deleteIfExists is false" : null;
        GraphJobStatus job = jobs.run(JobName.RESTORE_MODEL, name, () -> {
            if (refusal != null) {
                throw new IllegalStateException(refusal);
            }
            if (!consistent(folder)) {
                throw new IllegalStateException("The backup in " + folder + " is inconsistent; see " + REPORT);
            }
            String newest = new ArrayList<>(manifest.keySet()).get(manifest.size() - 1);
            HubModel model = HubModel.JSON.readValue(new File(folder, newest), HubModel.class).declareData();
            model.name = name;
            model.reindex();
            models.put(name, model);
            return "Model " + name + " restored from " + new File(folder, newest);
        });
        return jobReply(job, refusal);
    }

    Reply delete(String name, String path) throws IOException {
        File folder = folder(name, path);
        if (!new File(folder, MANIFEST).isFile()) {
            return Reply.error("No backup of model " + name + " in " + folder);
        }
        for (File file : folder.listFiles()) {
            Files.delete(file.toPath());
        }
        Files.delete(folder.toPath());
        return Reply.success("Backup of model " + name + " deleted");
    }

    private static Map<String, String> manifest(File folder) throws IOException {
        File manifest = new File(folder, MANIFEST);
        Map<String, String> entries = new LinkedHashMap<>();
        if (manifest.isFile()) {
            HubModel.JSON.readTree(manifest).fields().forEachRemaining(e -> entries.put(e.getKey(), e.getValue().asText()));
        }
        return entries;
    }

    private static String sha256(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
