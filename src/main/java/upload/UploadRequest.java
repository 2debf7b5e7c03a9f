/*
 * Mutable bean for the upload body. It holds a version and a list of commands, and each command
 * pairs a name with one resource described by its tag, name, type and path. All values are set
 * through setters.
 */
package upload;

import java.util.List;

/**
 * The JSON body of a resource upload in the PJ protocol: a version and its commands.
 */
public class UploadRequest {
    /**
     * RequestValidator.validate turns null Strings into "" only for fields declared on the class
     * it is given. Passing this request covers version, but each Command and Resource needs its
     * own call.
     */
    private String version;
    private List commands;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCommands(List commands) {
        this.commands = commands;
    }

    public static class Command {
        private String name;
        private Resource resource;

        public void setName(String name) {
            this.name = name;
        }

        public void setResource(Resource resource) {
            this.resource = resource;
        }
    }

    public static class Resource {
        private String tag;
        private String name;
        private String type;
        private String path;

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
