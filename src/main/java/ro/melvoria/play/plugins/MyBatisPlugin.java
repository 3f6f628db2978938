/*
 * Watches XML files under Play's Java source roots and reacts when they change, once a callback is
 * set. Construction records the single static instance, and a second construction throws. Each
 * check rebuilds a map of file path to last-modified time by walking the roots recursively and
 * compares it with the stored snapshot. A difference with a callback set makes detectChange throw.
 * Class changes notify the callback directly.
 */
package ro.melvoria.play.plugins;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import play.Play;
import play.PlayPlugin;
import play.classloading.ApplicationClasses;
import play.vfs.VirtualFile;

/**
 * Play! framework plugin:
 * Detects changes of xml files in the project Java path
 * Throws a runtime exception when such a change is found and a callback is set
 */
public class MyBatisPlugin extends PlayPlugin {

    /**
     * Snapshot from the previous check, or null until the first filesChanged call records a
     * baseline.
     */
    private Map<String, Long> lastFileMap;
    private FileChangeCallback callback;
    private static MyBatisPlugin instance;
    
    public MyBatisPlugin() {
        if (instance != null)
            throw new IllegalStateException("This plugin has already been initialized");
        // Lets getInstance hand this plugin to code that registers a callback.
        instance = this;
        System.out.println("mybats plugin loaded");
    }
    
    @Override
    public List<ApplicationClasses.ApplicationClass> onClassesChange(List<ApplicationClasses.ApplicationClass> modified) {
        System.out.println("Class change detected");
        if (callback != null)
            callback.onFileChange();
        return super.onClassesChange(modified);
    }

    @Override
    public void detectChange() {
        // filesChanged runs first, so the snapshot is refreshed even when no callback is set.
        if(filesChanged() && callback != null)
            throw new RuntimeException("Change detected");
        
        System.out.println("files changed: " + filesChanged());
        super.detectChange();
    }
    
    private void buildDirTree(VirtualFile currentDirectory, Map<String, Long> fileMap) {
        List<VirtualFile> fileList = currentDirectory.list();
        
        for(VirtualFile file : fileList) {
            // Any name ending in "xml" is recorded, keyed by its real path.
            if(!file.isDirectory() && file.getName().endsWith("xml")) {
                fileMap.put(file.getRealFile().getPath(), file.lastModified());
            } else if(file.isDirectory()) {
                buildDirTree(file, fileMap);
            }
        }
    }
    
    private Map<String, Long> getFileMap() {
        Map<String, Long> fileMap = new HashMap<String, Long>();
        List<VirtualFile> pathList = Play.javaPath;
        
        for(VirtualFile virtualFile : pathList) {
            buildDirTree(virtualFile, fileMap);
        }
        
        return fileMap;
    }
    
    protected boolean filesChanged() {
        // The first call only records a baseline and reports no change.
        if(lastFileMap == null) {
            lastFileMap = getFileMap();
            return false;
        }
        
        Map<String, Long> currentFileMap = getFileMap();
        // Map equality means an added, removed or retimed file counts, e.g. a.xml at 100 then 200.
        boolean result = !lastFileMap.equals(currentFileMap);
        
        lastFileMap = getFileMap();
        
        return result;
    }
    
    public static MyBatisPlugin getInstance() {
        return instance;
    }

    public void setCallback(FileChangeCallback callback) {
        this.callback = callback;
    }
}
